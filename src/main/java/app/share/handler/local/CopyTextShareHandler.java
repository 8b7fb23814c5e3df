/*
 * Builds clipboard text from ShareParams and, like the link handler, ends inside share() with
 * notifySuccess or a ShareException.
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

/**
 * Copies the share's text (description, else title, then the link) to the clipboard.
 */
public class CopyTextShareHandler extends ShareHandler {

    public CopyTextShareHandler(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    @Override
    public ShareTarget getTarget() {
        return ShareTarget.COPY;
    }

    @Override
    public void share(ShareParams params) throws ShareException {
        StringBuilder text = new StringBuilder();
        String body = StringUtils.isEmpty(params.getDescription()) ? params.getTitle() : params.getDescription();
        if (!StringUtils.isEmpty(body)) {
            text.append(body);
        }
        if (!StringUtils.isEmpty(params.getUrl())) {
            // The newline goes in only when body text precedes the link, so a link-only share has
            // no leading blank line.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(params.getUrl());
        }
        // Reached only when title, description and link are all empty.
        if (text.length() == 0) {
            throw new ShareException("没有可复制的内容");
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            throw new ShareException("剪贴板不可用");
        }
        // The title is only the clip's label, not part of the copied text.
        clipboard.setPrimaryClip(ClipData.newPlainText(params.getTitle(), text));
        notifySuccess();
    }
}
