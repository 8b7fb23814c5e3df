/*
 * Sends an image-and-text share to Qzone through Tencent.shareToQzone. The title, summary and link
 * go under the QQ-named keys that QzoneShare defines.
 */
package app.share.handler.qq;

import android.app.Activity;
import android.os.Bundle;

import com.quavatro.ingkee.base.share.core.ShareTarget;
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import app.share.ShareListener;
import app.share.params.ShareParams;

import java.util.ArrayList;

public class QzoneShareHandler extends BaseQqShareHandler {

    public QzoneShareHandler(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    @Override
    public ShareTarget getTarget() {
        return ShareTarget.QZONE;
    }

    @Override
    protected Bundle buildParams(ShareParams params) {
        Bundle bundle = new Bundle();
        bundle.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        bundle.putString(QzoneShare.SHARE_TO_QQ_TITLE, params.getTitle());
        bundle.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, params.getDescription());
        bundle.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, params.getUrl());
        ShareImage image = params.getImage();
        // The list holds the image url when the image and its url are non-null; otherwise it is
        // sent empty, never null.
        ArrayList<String> images = new ArrayList<>();
        if (image != null && image.getUrl() != null) {
            images.add(image.getUrl());
        }
        // Stored as a string list, where the QQ handler stores a single string under its image
        // key.
        bundle.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        return bundle;
    }

    @Override
    protected void send(Tencent tencent, Activity activity, Bundle bundle, IUiListener listener) {
        tencent.shareToQzone(activity, bundle, listener);
    }
}
