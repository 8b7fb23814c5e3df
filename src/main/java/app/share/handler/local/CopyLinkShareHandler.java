/*
 * Puts the share's link on the clipboard as plain text labelled with the title and reports success
 * before share() returns. An empty link or a missing clipboard service raises ShareException
 * before anything is copied, and no listener call is made.
 */
package app.share.handler.local;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.ShareTarget;

import app.device.StringUtils;
import app.share.ShareListener;
import app.share.handler.ShareHandler;
import app.share.params.ShareParams;

public class CopyLinkShareHandler extends ShareHandler {

    public CopyLinkShareHandler(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    @Override
    public ShareTarget getTarget() {
        return ShareTarget.COPY_LINK;
    }

    @Override
    public void share(ShareParams params) throws ShareException {
        String url = params.getUrl();
        if (StringUtils.isEmpty(url)) {
            throw new ShareException("没有可复制的链接");
        }
        // Uses the activity field, so share() must run before release() clears it.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            throw new ShareException("剪贴板不可用");
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(params.getTitle(), url));
        notifySuccess();
    }
}
