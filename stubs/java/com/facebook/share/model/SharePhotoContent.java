/*
 * Stand-in for com.facebook.share.model.SharePhotoContent of the Facebook SDK (a sign-in
 * service). The photos of one post.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        this.photos = new ArrayList<>(builder.photos);
    }

    public static final class Builder {

        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
