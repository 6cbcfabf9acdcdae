/*
 * Stand-in for com.google.android.gms.ads.AdRequest of Google Mobile Ads (not served by Maven
 * Central). A request carries nothing here; no ad is ever served for it.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error code every load reports: the ad server had no ad to fill the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
