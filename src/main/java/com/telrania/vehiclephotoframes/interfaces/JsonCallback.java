package com.telrania.vehiclephotoframes.interfaces;

import org.json.JSONObject;

/**
 * Receives the JSON file that AppXmlLoader fetched or read from its cache.
 */
public interface JsonCallback {

    void onJsonFetched(JSONObject json);
}
