/*
 * Stand-in for com.google.android.gms.ads.formats.NativeContentAd of Google Mobile Ads (not
 * served by Maven Central). The assets of a content ad; as no ad loads, none exists.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getAdvertiser();

    public abstract List<NativeAd.Image> getImages();

    public abstract NativeAd.Image getLogo();

    public interface OnContentAdLoadedListener {

        void onContentAdLoaded(NativeContentAd ad);
    }
}
