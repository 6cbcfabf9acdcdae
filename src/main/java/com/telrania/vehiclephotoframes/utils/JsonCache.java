package com.telrania.vehiclephotoframes.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last downloaded JSON file of each key together with the AppXML change tag it was
 * downloaded under, so the file is fetched again only when the server's tag changes.
 */
public class JsonCache {

    private static final String PREFS_NAME = "JsonCache";
    private static final String TAG_SUFFIX = "_changeTag";

    /**
     * True when JSON is stored under key and was saved with the same changeTag.
     */
    public boolean isValid(String key, String changeTag, Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.contains(key) && changeTag.equals(prefs.getString(key + TAG_SUFFIX, null));
    }

    /**
     * Returns the JSON stored under key, or null when there is none.
     */
    public JSONObject load(String key, Context context) {
        String json = getPreferences(context).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void save(String key, String changeTag, JSONObject json, Context context) {
        getPreferences(context).edit()
                .putString(key, json.toString())
                .putString(key + TAG_SUFFIX, changeTag)
                .apply();
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
