/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd of Google Mobile Ads (not served by
 * Maven Central). No ad ever loads: isLoaded() stays false and a load reports failure.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    /**
     * Only the first load reports its failure. Apps load again from onAdFailedToLoad; as nothing
     * will ever fill, answering those too would keep the main thread busy for ever.
     */
    private boolean failureReported;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The failure comes later on the main thread, as a real answer would, to whichever listener is
     * set by then.
     */
    public void loadAd(AdRequest request) {
        if (failureReported) {
            return;
        }
        failureReported = true;
        handler.post(this::reportFailure);
    }

    private void reportFailure() {
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Nothing is loaded, so nothing is shown.
     */
    public void show() {
    }
}
