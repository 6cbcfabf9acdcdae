/*
 * Stand-in for com.google.android.gms.ads.AdView of Google Mobile Ads (not served by Maven
 * Central). A banner that never receives an ad, so it stays an empty view.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * No ad is served, and with no listener to tell there is nothing more to do.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * Nothing was loaded, so nothing is released.
     */
    public void destroy() {
    }
}
