/*
 * Maps each supported ShareTarget to a new handler bound to the given activity and listener;
 * ShareManager calls it once per share and passes its ForwardingListener as the listener.
 */
package app.share;

import android.app.Activity;

import com.quavatro.ingkee.base.share.core.ShareTarget;

import app.share.handler.ShareHandler;
import app.share.handler.local.CopyLinkShareHandler;
import app.share.handler.local.GeneratePicShareHandler;
import app.share.handler.local.CopyTextShareHandler;
import app.share.handler.local.SavePicShareHandler;
import app.share.handler.local.SystemShareHandler;
import app.share.handler.qq.QqShareHandler;
import app.share.handler.qq.QzoneShareHandler;
import app.share.handler.sina.SinaShareHandler;
import app.share.handler.weixin.WeixinMomentShareHandler;
import app.share.handler.weixin.WeixinShareHandler;

public class ShareHandlerFactory {
    public ShareHandler createShareHandler(Activity activity, ShareTarget target, ShareListener listener) {
        // A null target makes this switch throw NullPointerException.
        switch (target) {
            case WEIXIN:
                return new WeixinShareHandler(activity, listener);
            case WEIXIN_MONMENT:
                return new WeixinMomentShareHandler(activity, listener);
            case QQ:
                return new QqShareHandler(activity, listener);
            case QZONE:
                return new QzoneShareHandler(activity, listener);
            case SINA:
                return new SinaShareHandler(activity, listener);
            // These three targets all get a CopyTextShareHandler, so they behave the same at this
            // level.
            case INCODE:
            case COPY:
            case RECORD:
                return new CopyTextShareHandler(activity, listener);
            case SAVE_PIC:
                return new SavePicShareHandler(activity, listener);
            case GENERATE_PIC:
                return new GeneratePicShareHandler(activity, listener);
            case SYSTEM:
                return new SystemShareHandler(activity, listener);
            case COPY_LINK:
                return new CopyLinkShareHandler(activity, listener);
            // A target with no case above throws AssertionError instead of returning null, so a
            // new ShareTarget constant needs a case here before it can be shared.
            default:
                throw new AssertionError("不支持的分享类型 target: " + target);
        }
    }
}
