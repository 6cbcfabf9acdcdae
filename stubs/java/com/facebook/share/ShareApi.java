/*
 * Stand-in for com.facebook.share.ShareApi of the Facebook SDK (a sign-in service). Posting
 * needs a signed-in Facebook account; no account ever signs in here, so nothing is posted.
 */
package com.facebook.share;

import com.facebook.share.model.SharePhotoContent;

public final class ShareApi {

    private ShareApi() {
    }

    /**
     * Posts nothing: there is no account to post with. The real callback parameter (a
     * FacebookCallback) would hear an error; the app passes none, so there is no one to tell.
     */
    public static void share(SharePhotoContent shareContent, Object callback) {
    }
}
