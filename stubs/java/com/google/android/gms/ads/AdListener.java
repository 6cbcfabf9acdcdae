/*
 * Stand-in for com.google.android.gms.ads.AdListener of Google Mobile Ads (not served by Maven
 * Central). The ad events an app may override; every one does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
