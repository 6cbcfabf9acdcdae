/*
 * Builds the list of other apps to promote from the JSON that AppXmlLoader fetches for refCode,
 * cached under the key "moreapps". parseMoreApps reads the shared icon and store URL prefixes,
 * rewrites the icon host, skips this app's own entry and turns each remaining promoAds item into a
 * MoreApp. The list is delivered once through MoreAppsCallback; any JSON error stops parsing and
 * the callback is not called.
 */
package com.telrania.vehiclephotoframes.ads;

import android.content.Context;
import android.util.Log;

import com.telrania.vehiclephotoframes.interfaces.MoreAppsCallback;
import com.telrania.vehiclephotoframes.models.MoreApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsLoader {

    private ArrayList<MoreApp> moreApps = new ArrayList<>();
    private MoreAppsCallback callback;

    public MoreAppsLoader(Context context, int refCode, MoreAppsCallback callback) {

        this.callback = callback;
        // The loader is not kept; it fetches on construction and calls parseMoreApps when the JSON
        // arrives.
        new AppXmlLoader(context, refCode, "moreapps", res_json -> MoreAppsLoader.this.parseMoreApps(res_json));
    }

    private void parseMoreApps(JSONObject response) {
        try {
            String iconBaseUrl = response.getString("iconUrl");
            String appUrl = response.getString("appUrl");

            // Every occurrence of the first host name in the icon prefix is swapped for the second
            // before it is joined to icon file names.
            iconBaseUrl = iconBaseUrl.replace("oldhost.example", "apphost.example");

            JSONArray items = response.getJSONArray("promoAds");

            for (int i = 0; i < items.length(); ++i) {
                MoreApp moreApp = new MoreApp();
                JSONObject item = items.getJSONObject(i);

                // This app itself is not listed
                if (item.getString("appId").equals("com.telrania.vehiclephotoframes")) {
                    continue;
                }

                if (item.has("name"))
                    moreApp.setName(item.getString("name"));

                if (item.has("icon"))
                    moreApp.setIconUrl(iconBaseUrl + item.getString("icon"));

                if (item.has("appId"))
                    moreApp.setAppUrl(appUrl + item.getString("appId"));

                Log.i("loadmoreapps", "malmoreapp size" + i);
                moreApps.add(moreApp);
            }

            callback.onMoreAppsLoaded(moreApps);

        } catch (JSONException e) {
            Log.i("loadmoreapps error", "" + e.getLocalizedMessage());

            e.printStackTrace();
        }
    }
}
