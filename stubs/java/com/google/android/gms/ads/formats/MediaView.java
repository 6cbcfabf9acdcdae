/*
 * Stand-in for com.google.android.gms.ads.formats.MediaView of Google Mobile Ads (not served by
 * Maven Central). The place a native ad's video would play; here it stays an empty frame.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
