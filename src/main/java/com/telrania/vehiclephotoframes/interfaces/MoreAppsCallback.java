package com.telrania.vehiclephotoframes.interfaces;

import com.telrania.vehiclephotoframes.models.MoreApp;

import java.util.ArrayList;

/**
 * Receives the more-apps list that MoreAppsLoader parsed.
 */
public interface MoreAppsCallback {

    void onMoreAppsLoaded(ArrayList<MoreApp> moreApps);
}
