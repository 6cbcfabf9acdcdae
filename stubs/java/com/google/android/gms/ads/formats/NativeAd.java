/*
 * Stand-in for com.google.android.gms.ads.formats.NativeAd of Google Mobile Ads (not served by
 * Maven Central). The common base of the native ad formats; no instance is ever made here.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /** One image asset of a native ad. */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
