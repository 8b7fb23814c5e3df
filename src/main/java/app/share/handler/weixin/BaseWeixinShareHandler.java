/*
 * Common WeChat flow. share() builds an IWXAPI for the configured app id, checks that WeChat is
 * installed and that registration succeeds, then sends a web-page message with a thumbnail to the
 * scene the subclass picks. A request that sendReq accepts is reported as success right away, so
 * the share ends inside share() and the default release-after-share applies. release() detaches
 * the api.
 */
package app.share.handler.weixin;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quavatro.ingkee.base.share.core.ShareException;

import app.image.ImageLoader;
import app.share.ShareConfig;
import app.share.ShareListener;
import app.share.handler.ShareHandler;
import app.share.params.ShareParams;

/**
 * Sends the share to WeChat as a web page; WeChat answers no result to a share, so a request that
 * was handed over counts as done.
 */
public abstract class BaseWeixinShareHandler extends ShareHandler {
    public IWXAPI wxApi;

    public BaseWeixinShareHandler(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    protected abstract int getScene();

    @Override
    public void share(ShareParams params) throws ShareException {
        String appId = ShareConfig.getWeixinAppId();
        wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId);
        if (!wxApi.isWXAppInstalled()) {
            throw new ShareException("没有安装微信");
        }
        if (!wxApi.registerApp(appId)) {
            throw new ShareException("注册微信失败");
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = params.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        // On the timeline scene the description doubles as the title; other scenes use the share's
        // title.
        msg.title = getScene() == SendMessageToWX.Req.WXSceneTimeline ? params.getDescription() : params.getTitle();
        msg.description = params.getDescription();
        Bitmap thumb = params.getThumb();
        // Without a thumb, the default image resource is decoded at 150x150; a given thumb is
        // scaled to 180x180.
        msg.setThumbImage(thumb == null ? ImageLoader.decodeResource(activity, ShareConfig.getDefaultImageRes(), 150, 150)
                : ImageLoader.scale(thumb, 180, 180));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" plus the current milliseconds, so sends made at different
        // times differ.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = getScene();
        // sendReq returns false when the request could not be handed over, which surfaces as a
        // ShareException.
        if (!wxApi.sendReq(req)) {
            throw new ShareException("微信分享请求发送失败");
        }
        notifySuccess();
    }

    @Override
    public void release() {
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
        super.release();
    }
}
