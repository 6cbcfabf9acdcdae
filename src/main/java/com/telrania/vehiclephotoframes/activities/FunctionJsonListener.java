package com.telrania.vehiclephotoframes.activities;

import b.c.b.g;

import com.telrania.vehiclephotoframes.interfaces.JsonCallback;

import org.json.JSONObject;

/**
 * Adapts JsonCallback to the wrapped callback, passing each fetched JSON object straight through.
 */
final class FunctionJsonListener implements JsonCallback {
    private final b.c.a.a_2 callback;

    FunctionJsonListener(b.c.a.a_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onJsonFetched(JSONObject json) {
        g.a(this.callback.a(json), "invoke(...)");
    }
}
