/*
 * Shares to Weibo as text plus a web page card. share() installs the SDK with ShareConfig's
 * SinaConfig and throws when the Weibo client is missing. It then registers a WbShareHandler and
 * sends the message. The client's answer comes back as an activity result, which onActivityResult
 * hands to that same WbShareHandler so callback reports the outcome. release() drops the handler.
 */
package app.share.handler.sina;

import android.app.Activity;
import android.content.Intent;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.ShareTarget;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import app.device.StringUtils;
import app.share.ShareConfig;
import app.share.ShareListener;
import app.share.handler.ShareHandler;
import app.share.params.ShareParams;

/**
 * Shares through the Weibo client; the client's answer arrives in onActivityResult.
 */
public class SinaShareHandler extends ShareHandler {
    /**
     * Set in share(); while it is null, onActivityResult ignores results, so results arriving
     * before share() or after release() end nothing.
     */
    public WbShareHandler wbShareHandler;

    public final WbShareCallback callback = new WbShareCallback() {
        @Override
        public void onWbShareSuccess() {
            notifySuccess();
        }

        @Override
        public void onWbShareCancel() {
            notifyCancel();
        }

        @Override
        public void onWbShareFail() {
            notifyError(ShareException.CODE_FAILED, new ShareException("微博分享失败"));
        }
    };

    public SinaShareHandler(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    @Override
    public ShareTarget getTarget() {
        return ShareTarget.SINA;
    }

    @Override
    public void share(ShareParams params) throws ShareException {
        SinaConfig config = ShareConfig.getSinaConfig();
        // Installed on every share with the application context, before the client check.
        WbSdk.install(activity.getApplicationContext(), new AuthInfo(activity.getApplicationContext(), config.appKey, config.redirectUrl, config.scope));
        if (!WbSdk.isWbInstall(activity)) {
            throw new ShareException("没有安装微博");
        }
        wbShareHandler = new WbShareHandler(activity);
        wbShareHandler.registerApp();

        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject text = new TextObject();
        // Same text choice as the copy-text handler: the description, or the title when the
        // description is empty.
        text.text = StringUtils.isEmpty(params.getDescription()) ? params.getTitle() : params.getDescription();
        message.textObject = text;
        WebpageObject page = new WebpageObject();
        // The current time in milliseconds gives each page object its identify value.
        page.identify = String.valueOf(System.currentTimeMillis());
        page.title = params.getTitle();
        page.description = params.getDescription();
        page.actionUrl = params.getUrl();
        page.defaultText = params.getTitle();
        message.mediaObject = page;
        wbShareHandler.shareMessage(message, false);
    }

    /**
     * false because the outcome arrives only through onActivityResult.
     */
    @Override
    public boolean shouldReleaseAfterShare() {
        return false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ShareListener listener) {
        if (wbShareHandler != null) {
            // Any requestCode is passed on; the SDK reads data and calls callback.
            wbShareHandler.doResultIntent(data, callback);
        }
    }

    @Override
    public void release() {
        wbShareHandler = null;
        super.release();
    }
}
