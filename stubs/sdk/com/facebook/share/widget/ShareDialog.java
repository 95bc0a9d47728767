/* Stand-in for the Facebook SDK's ShareDialog: starts the share screen of the project's sign-in and
   share contract; its result comes back through the CallbackManager. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * This stub returns true only for ShareLinkContent and checks nothing else, while the SDK also
     * accepts other share content types.
     */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager cm, FacebookCallback<Sharer.Result> cb) {
        if (!(cm instanceof CallbackManager.Impl)) throw new FacebookException("unknown CallbackManager");
        ((CallbackManager.Impl) cm).shareCallback = cb;
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent("com.bravalio.platform.android.share.fb");
        if (content.getContentUrl() != null) intent.putExtra("url", content.getContentUrl().toString());
        intent.putExtra("quote", content.getQuote());
        if (content.getShareHashtag() != null) intent.putExtra("hashtag", content.getShareHashtag().getHashtag());
        activity.startActivityForResult(intent, CallbackManager.SHARE_REQUEST_CODE);
    }
}
