/*
 * Loads promoted apps for a refCode and hands them to an AppListView, with no caching. The
 * constructor queries the Parse "AppXML" row for refCode in the background, takes the URL of its
 * JSON file and loads it with a Volley GET. The response handler rebuilds promoApps from the
 * promoAds array, prefixing icons and store links with shared base URLs, leaving out this app's
 * own entry, and then calls showMoreApps once. Parse errors, a missing file field, network errors
 * and malformed JSON are all logged or ignored, so in those cases the view is never called.
 */
package com.telrania.vehiclephotoframes.ads;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.vehiclephotoframes.classes.MyApplication;
import com.telrania.vehiclephotoframes.listeners.AppListView;
import com.telrania.vehiclephotoframes.models.MoreApp;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoAppsLoader {

    /**
     * Reused across responses and cleared at the start of each parse, so the view always gets the
     * same list object.
     */
    private ArrayList<MoreApp> promoApps = new ArrayList<>();
    private AppListView callback;
    private int refCode;

    public PromoAppsLoader(AppListView callback, int refCode) {
        this.callback = callback;
        this.refCode = refCode;
        fetchPromoApps();
    }

    private void fetchPromoApps() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            // Only the file and change tag are fetched; the tag is selected but never read here.
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", refCode);

            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    // Only the success path continues; a Parse error, including no matching row,
                    // ends the load silently.
                    if (e == null) {
                        try {
                            try {
                                // A missing or non-file "jsonFile" throws here and is caught by
                                // the inner catch, so no request is made.
                                ParseFile jsonFile = (ParseFile) object.get("jsonFile");
                                loadFromUrl(jsonFile.getUrl());
                            } catch (Exception errr) {
                                errr.printStackTrace();
                            }
                        } catch (IllegalStateException err) {
                            err.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFromUrl(String url) {

        final Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Clearing keeps entries from an earlier response from appearing twice.
                    if (promoApps.size() > 0) {
                        promoApps.clear();
                    }

                    String iconBaseUrl = response.getString("iconUrl");
                    // Every occurrence of the first host name in the icon prefix is swapped for
                    // the second before icon names are appended.
                    iconBaseUrl = iconBaseUrl.replace("oldhost.example", "apphost.example");
                    String appUrl = response.getString("appUrl");
                    JSONArray moreapps = response.getJSONArray("promoAds");

                    for (int i = 0; i < moreapps.length(); i++) {
                        MoreApp moreApp = new MoreApp();
                        JSONObject node = moreapps.getJSONObject(i);

                        // All three fields are required; one item missing any of them throws
                        // JSONException and aborts the whole list before showMoreApps.
                        String pName = node.getString("name");
                        String icon = node.getString("icon");
                        String id = node.getString("appId");

                        // This app itself is not promoted
                        if (!id.equals("com.telrania.vehiclephotoframes")) {
                            moreApp.setName(pName);
                            moreApp.setIconUrl(iconBaseUrl + icon);
                            // With appUrl ".../details?id=" and id "x.y", the link becomes
                            // ".../details?id=x.y"; the prefix must end ready for the id.
                            moreApp.setAppUrl(appUrl + id);
                            promoApps.add(moreApp);
                        }
                    }

                    // Called on Volley's response thread with the shared list, which may be empty
                    // if every entry was this app.
                    callback.showMoreApps(promoApps);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Network and parse errors from Volley are dropped, so the view gets no empty-list signal
        // on failure.
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are ignored
            }
        };

        // A GET with no request body, queued on the application-wide Volley queue.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request);
    }
}
