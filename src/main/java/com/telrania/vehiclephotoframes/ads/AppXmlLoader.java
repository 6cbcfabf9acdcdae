/*
 * Fetches a JSON document whose location is kept in the Parse "AppXML" row matching refCode, and
 * delivers it to a JsonCallback. Both constructors start the work at once: a background Parse
 * query reads the file and its change tag, and when a cache key is given and the stored copy still
 * carries the same tag, that copy is returned without a network call. Otherwise a Volley GET loads
 * the file's URL, and handleJson caches the response under the tag before calling back. A Parse
 * failure, a bad row or a network error ends the flow silently, with no callback.
 */
package com.telrania.vehiclephotoframes.ads;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.vehiclephotoframes.classes.MyApplication;
import com.telrania.vehiclephotoframes.interfaces.JsonCallback;
import com.telrania.vehiclephotoframes.utils.JsonCache;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Arrays;

import org.json.JSONObject;

public class AppXmlLoader {

    private String jsonUrl;
    private Context context;
    private JsonCallback callback;
    private int refCode;
    private JsonCache cache;
    /**
     * A null key turns caching off for both reading and saving.
     */
    private String cacheKey;
    /**
     * Written before the network request is queued, so handleJson stores the response under the
     * tag that was current when it was fetched.
     */
    private String changeTag;

    public AppXmlLoader(Context context, int refCode, JsonCallback callback) {
        this.context = context;
        this.callback = callback;
        this.refCode = refCode;
        this.cacheKey = null;
        fetchAppXml();
    }

    public AppXmlLoader(Context context, int refCode, String cacheKey, JsonCallback callback) {
        this.context = context;
        this.callback = callback;
        this.refCode = refCode;
        this.cacheKey = cacheKey;
        fetchAppXml();
    }

    private void fetchAppXml() {

        // Created fresh for every fetch; cache state lives in JsonCache and the context, not in
        // this field.
        cache = new JsonCache();

        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", refCode);

            // Only the first matching row is used; if none matches, Parse reports an error and
            // nothing further happens.
            query.getFirstInBackground((object, e) -> onAppXmlFetched(object, e));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAppXmlFetched(ParseObject object, ParseException e) {

        if (e == null) {
            try {
                // String.valueOf turns a missing tag into the text "null", which then acts as an
                // ordinary tag value.
                changeTag = String.valueOf(object.get("jsonChangeTag"));
                // A cached copy is used while its change tag still matches
                if (cacheKey != null && cache.isValid(cacheKey, changeTag, context)) {
                    callback.onJsonFetched(cache.load(cacheKey, context));
                } else {
                    // A missing or non-file "jsonFile" throws here and is caught below, so the
                    // callback is never called.
                    jsonUrl = ((ParseFile) object.get("jsonFile")).getUrl();

                    Response.Listener<JSONObject> listener = response -> handleJson(response);
                    Response.ErrorListener errorListener = error -> ignoreVolleyError(error);

                    // GET with no request body. Network errors are dropped, so callback is not
                    // called.
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, jsonUrl, null, listener, errorListener);
                    MyApplication.getInstance().addToRequestQueue(request);
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    private void handleJson(JSONObject response) {
        if (cacheKey != null) {
            // Saving happens before the callback, so a listener that reloads through a new loader
            // already finds the fresh copy.
            cache.save(cacheKey, changeTag, response, context);
        }

        callback.onJsonFetched(response);
    }

    private static void ignoreVolleyError(VolleyError error) {
        // Errors are ignored
    }
}
