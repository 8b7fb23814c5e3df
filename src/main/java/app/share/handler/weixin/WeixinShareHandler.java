/*
 * Targets the WeChat session scene, where the message keeps the share's title and carries the
 * description beneath it.
 */
package app.share.handler.weixin;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.quavatro.ingkee.base.share.core.ShareTarget;

import app.share.ShareListener;

public class WeixinShareHandler extends BaseWeixinShareHandler {

    public WeixinShareHandler(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    @Override
    public ShareTarget getTarget() {
        return ShareTarget.WEIXIN;
    }

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneSession;
    }
}
