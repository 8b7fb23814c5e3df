/*
 * Inserts the bitmap chosen by LocalImageShareHandler into the MediaStore images. It uses the
 * share title as the image title, or a share_ name with the current millis when the title is null,
 * and passes the description along.
 */
package app.share.handler.local;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.ShareTarget;

import app.share.ShareListener;
import app.share.params.ShareParams;

/**
 * Saves the share's picture to the gallery.
 */
public class SavePicShareHandler extends LocalImageShareHandler {

    public SavePicShareHandler(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    @Override
    public ShareTarget getTarget() {
        return ShareTarget.SAVE_PIC;
    }

    @Override
    protected void onBitmapReady(ShareParams params, Bitmap bitmap) throws ShareException {
        // Returns without notifying once release() has cleared the activity.
        if (activity == null) {
            return;
        }
        String title = params.getTitle() == null ? "share_" + System.currentTimeMillis() : params.getTitle();
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, params.getDescription());
        // insertImage returns null when the insert fails.
        if (uri == null) {
            throw new ShareException("图片保存失败");
        }
        notifySuccess();
    }
}
