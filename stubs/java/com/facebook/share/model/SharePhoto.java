/*
 * Stand-in for com.facebook.share.model.SharePhoto of the Facebook SDK (a sign-in service).
 * A photo to post and its caption.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {

    private final Bitmap bitmap;
    private final String caption;

    private SharePhoto(Builder builder) {
        this.bitmap = builder.bitmap;
        this.caption = builder.caption;
    }

    public static final class Builder {

        private Bitmap bitmap;
        private String caption;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
