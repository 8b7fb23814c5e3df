/*
 * Base of every share handler. A subclass names its target and performs share(), then ends the
 * share through the notify methods, which forward to the listener tagged with getTarget().
 * Handlers whose outcome arrives later override shouldReleaseAfterShare() to return false and
 * finish in onActivityResult. release() clears activity and listener, after which every notify
 * call does nothing.
 */
package app.share.handler;

import android.app.Activity;
import android.content.Intent;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.ShareTarget;

import app.share.ShareListener;
import app.share.params.ShareParams;

/**
 * One share to one target. The handler reports the end of the share through its listener; a
 * handler that ends within share() returns true from shouldReleaseAfterShare().
 */
public abstract class ShareHandler {
    public Activity activity;
    public ShareListener listener;

    public ShareHandler(Activity activity, ShareListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public abstract ShareTarget getTarget();

    public abstract void share(ShareParams params) throws ShareException;

    public boolean shouldReleaseAfterShare() {
        return true;
    }

    /**
     * Does nothing by default; handlers that learn their outcome from another activity override
     * it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ShareListener listener) {
    }

    public void release() {
        activity = null;
        listener = null;
    }

    /**
     * Each notify method checks listener first, so calls made after release() are dropped; success
     * always carries the fixed code 200.
     */
    protected final void notifySuccess() {
        if (listener != null) {
            listener.onSuccess(getTarget(), 200);
        }
    }

    protected final void notifyCancel() {
        if (listener != null) {
            listener.onCancel(getTarget());
        }
    }

    protected final void notifyError(int code, Throwable throwable) {
        if (listener != null) {
            listener.onError(getTarget(), code, throwable);
        }
    }

    protected final void notifyProgress(String progress) {
        if (listener != null) {
            listener.onProgress(getTarget(), progress);
        }
    }
}
