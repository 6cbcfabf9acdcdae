package com.telrania.vehiclephotoframes.listeners;

import com.telrania.vehiclephotoframes.models.MoreApp;

import java.util.ArrayList;

/**
 * Shows the promoted apps that PromoAppsLoader parsed.
 */
public interface AppListView {

    void showMoreApps(ArrayList<MoreApp> items);
}
