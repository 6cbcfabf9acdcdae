/*
 * Dialog that shows a progress layout while an AdMob interstitial is loaded and then hands over to
 * it. The constructor starts loading at once; when the dialog is attached to a window, a loaded ad
 * is shown and an unloaded one makes the dialog dismiss itself immediately. Closing the ad
 * dismisses the dialog, so show() only shows an ad if loading has finished by then.
 */
package com.telrania.vehiclephotoframes.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.telrania.vehiclephotoframes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialDialog extends Dialog implements DialogInterface.OnCancelListener {

    private InterstitialAd interstitialAd;

    public InterstitialDialog(Context context) {
        super(context);

        setContentView(R.layout.ad_progress_dialog);
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getContext().getString(R.string.ad_mob_full));
        // Loading starts at construction, so the time between creating and showing the dialog is
        // the only time the ad has to load.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        setupAdListener();
    }

    private void setupAdListener() {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                System.out.println("adzzz dialogad share admob full ad error " + i);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // Closing the interstitial also closes this dialog, so no progress screen is left
                // behind.
                dismiss();
            }

            @Override
            public void onAdLoaded() {
                System.out.println("adzzz dialogad share admob full ad loaded");
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Do nothing
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checked only once, at attach time; an ad that finishes loading later is never shown by
        // this dialog.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
