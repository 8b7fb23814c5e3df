/*
 * Targets the WeChat timeline scene, where BaseWeixinShareHandler puts the description in the
 * message title slot.
 */
package app.share.handler.weixin;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.quavatro.ingkee.base.share.core.ShareTarget;

import app.share.ShareListener;

public class WeixinMomentShareHandler extends BaseWeixinShareHandler {

    public WeixinMomentShareHandler(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    @Override
    public ShareTarget getTarget() {
        return ShareTarget.WEIXIN_MONMENT;
    }

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
