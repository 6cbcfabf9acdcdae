/*
 * Stand-in for com.google.android.gms.ads.AdSize of Google Mobile Ads (not served by Maven
 * Central). Only the banner size is used.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
