/*
 * Common flow for QQ targets. share() creates a Tencent instance for the configured app id, throws
 * ShareException when QQ is not installed, and lets the subclass build the Bundle and choose the
 * send call. The client's answer comes back as an activity result, which onActivityResult forwards
 * to the SDK so uiListener reports success, error or cancel. release() frees the SDK instance
 * before clearing the base fields.
 */
package app.share.handler.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.share.ShareConfig;
import app.share.ShareListener;
import app.share.handler.ShareHandler;
import app.share.params.ShareParams;

/**
 * Shares through the QQ client; the client's answer arrives in onActivityResult.
 */
public abstract class BaseQqShareHandler extends ShareHandler {
    /**
     * Created anew on each share() and held until release().
     */
    public Tencent tencent;

    public final IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            notifySuccess();
        }

        @Override
        public void onError(UiError error) {
            // The SDK's error code becomes both the listener's code and the exception's code.
            notifyError(error.errorCode, new ShareException(error.errorCode, error.errorMessage));
        }

        @Override
        public void onCancel() {
            notifyCancel();
        }
    };

    public BaseQqShareHandler(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    protected abstract Bundle buildParams(ShareParams params);

    protected abstract void send(Tencent tencent, Activity activity, Bundle bundle, IUiListener listener);

    @Override
    public void share(ShareParams params) throws ShareException {
        tencent = Tencent.createInstance(ShareConfig.getQQAppId(), activity.getApplicationContext());
        if (!tencent.isQQInstalled(activity)) {
            throw new ShareException("没有安装QQ");
        }
        send(tencent, activity, buildParams(params), uiListener);
    }

    @Override
    public boolean shouldReleaseAfterShare() {
        // false because the outcome arrives only through onActivityResult.
        return false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ShareListener listener) {
        // Passes every result to the SDK without checking requestCode.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    @Override
    public void release() {
        if (tencent != null) {
            tencent.releaseResource();
            tencent = null;
        }
        super.release();
    }
}
