/*
 * Adapts a Kotlin one-argument function to the JsonCallback interface, so each fetched JSONObject
 * is handed straight to the wrapped function and its Unit result is dropped.
 */
package com.telrania.vehiclephotoframes.activities;

import com.telrania.vehiclephotoframes.interfaces.JsonCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

final class FunctionJsonListener implements JsonCallback {
    /**
     * Invoked once per onJsonFetched call, on whatever thread delivers the JSON.
     */
    private final Function1<JSONObject, Unit> callback;

    FunctionJsonListener(Function1<JSONObject, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void onJsonFetched(JSONObject json) {
        this.callback.invoke(json);
    }
}
