/*
 * Sends a default QQ share through Tencent.shareToQQ. The bundle carries the title, summary and
 * target link, plus the image url when an image is set.
 */
package app.share.handler.qq;

import android.app.Activity;
import android.os.Bundle;

import com.quavatro.ingkee.base.share.core.ShareTarget;
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import app.share.ShareListener;
import app.share.params.ShareParams;

public class QqShareHandler extends BaseQqShareHandler {

    public QqShareHandler(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    @Override
    public ShareTarget getTarget() {
        return ShareTarget.QQ;
    }

    @Override
    protected Bundle buildParams(ShareParams params) {
        Bundle bundle = new Bundle();
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, params.getTitle());
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, params.getDescription());
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, params.getUrl());
        ShareImage image = params.getImage();
        if (image != null) {
            // Only the image's url is sent; this target never uses the thumb bitmap.
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, image.getUrl());
        }
        return bundle;
    }

    @Override
    protected void send(Tencent tencent, Activity activity, Bundle bundle, IUiListener listener) {
        // The outcome arrives later through onActivityResult and uiListener, not from this call.
        tencent.shareToQQ(activity, bundle, listener);
    }
}
