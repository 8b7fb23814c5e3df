// Stand-in for the Weibo SDK's share handler: with no Weibo client to hand the message to, a
// share ends as failed when its result is read.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private boolean pending;

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        pending = true;
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (pending) {
            pending = false;
            callback.onWbShareFail();
        }
    }
}
