/*
 * Shares a web page to WeChat through the WeChat open SDK. The first getInstance builds the shared
 * API object; every share then checks that WeChat is installed, recent enough and registered
 * before building a web-page message with a title and thumbnail. Depending on the share type, the
 * message is either sent as a new request to a chat or the timeline, or returned as the response
 * to a request that WeChat sent, whose transaction is read from the static bundle.
 */
package app.share.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.quavatro.ingkee.common.R;
import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.image.ImageLoader;
import app.base.core.module.event.EventTracker;
import app.share.content.ShareContent;

public final class WeChatShare {

    /**
     * Set once by getInstance; without that call wxApi stays null and checkWxAvailable returns 2.
     */
    public static WeChatShare instance;

    public static IWXAPI wxApi;
    public Context appContext;
    /**
     * Must hold the incoming WeChat request before a type-0 share, since getTransaction parses it.
     */
    public static Bundle bundle;

    public WeChatShare(Context context) {
        WeChatShare.wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WXAccount.getAppId());
        appContext = ResourceUtil.getAppContext();
    }

    public static String withTimestamp(String transaction) {
        // A null prefix gives just the current milliseconds; otherwise the milliseconds are
        // appended, as in "duomi" followed by the digits.
        return transaction == null ? String.valueOf(System.currentTimeMillis()) : (transaction + System.currentTimeMillis());
    }

    /**
     * Result codes: 2 means no API has been created or registering it failed, 0 means WeChat is
     * not installed, -1 means its supported API level is below the minimum, and 1 means usable.
     * doShare switches on these codes.
     */
    public static int checkWxAvailable() {

        if (WeChatShare.wxApi == null) {
            return 2;
        }

        if (!WeChatShare.wxApi.isWXAppInstalled()) {
            return 0;
        }

        int wxVersionSupport = WeChatShare.wxApi.getWXAppSupportAPI();
        if (wxVersionSupport < 0x21020001) {//553779201
            return -1;
        }
        // Registration is attempted only after the install and API-level checks pass.
        boolean registerApp = WeChatShare.wxApi.registerApp(WXAccount.getAppId());
        if (!registerApp) {
            return 2;
        }

        return 1;
    }

    public static WeChatShare getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatShare(context);
        }
        return instance;
    }

    public final String getTransaction() {
        final GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
        return req.transaction;
    }

    /**
     * Shrinks the thumbnail first; if that throws, the original thumb is kept and the share still
     * goes ahead.
     */
    public void share(Context context, ShareContent shareContent, int type, int scene) {
        try {
            shareContent.thumb = ImageLoader.processThumb(context, shareContent.thumb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        doShare(shareContent, type, scene);
    }

    /**
     * Returns 0 on success as well as on empty content or when WeChat is missing, so the code
     * alone does not tell these apart.
     */
    public final int doShare(ShareContent shareContent, int shareType, int scene) {
        if (shareContent == null) {
            ToastUtil.show(ResourceUtil.getString(R.string.share_content_empty));
            EventTracker.getInstance().trackEvent(50000, 4, 0, "分享内容为空");
            return 0;
        }

        int checkForWxApi = checkWxAvailable();
        switch (checkForWxApi) {
            case -1:
                ToastUtil.show(ResourceUtil.getString(R.string.share_not_install_tip));
                EventTracker.getInstance().trackEvent(50000, 4, 0, "不支持此操作");
                return -1;
            case 2:
                ToastUtil.show(ResourceUtil.getString(R.string.share_wx_check_failure));
                EventTracker.getInstance().trackEvent(50000, 4, 0, "检测失败");
                return 2;
            case 0:
                try {
                    ToastUtil.show(ResourceUtil.getString(R.string.share_not_install_tip));
                    EventTracker.getInstance().trackEvent(50000, 4, 0, "没有安装");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return 0;
        }

        //构造多媒体消息

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareContent.url;

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        // On the timeline the description is used as the title; every other scene uses the title.
        msg.title = (scene == SendMessageToWX.Req.WXSceneTimeline) ? shareContent.description : shareContent.title;

        msg.description = shareContent.description;
        Bitmap thumb = shareContent.thumb;//缩略图
        // Without a thumb, the launcher icon is decoded at 150x150; a given thumb is scaled to
        // 180x180.
        msg.setThumbImage(thumb == null ? ImageLoader.decodeResource(appContext, R.drawable.ic_launcher, 150, 150)
                : ImageLoader.scale(thumb, 180, 180));

        // Type 1 sends a new request, type 0 answers WeChat's request; any other type builds the
        // message but sends nothing and still returns 0.
        switch (shareType) {
            case 1:
                SendMessageToWX.Req sreq = new SendMessageToWX.Req();
                String transaction = withTimestamp("duomi");//transaction字段用于唯一标识一个请求
                sreq.transaction = transaction;

                sreq.message = msg;
                // Any scene other than timeline is sent as a chat (session) share.
                sreq.scene = (scene == SendMessageToWX.Req.WXSceneTimeline) ?
                        SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;//目前支持会话

                //向微信发出请求
                WeChatShare.wxApi.sendReq(sreq);
                break;
            case 0:
                GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
                resp.transaction = getTransaction();
                resp.message = msg;
                WeChatShare.wxApi.sendResp(resp);
                break;
        }
        return 0;
    }
}
