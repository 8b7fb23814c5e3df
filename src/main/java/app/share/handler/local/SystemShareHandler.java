package app.share.handler.local;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.ShareTarget;

import app.device.StringUtils;
import app.share.ShareListener;
import app.share.handler.ShareHandler;
import app.share.params.ShareParams;

/**
 * Hands the share's text to the system chooser; the chooser's result ends the share.
 */
public class SystemShareHandler extends ShareHandler {
    public static final int REQUEST_CODE = 0x5301;

    public SystemShareHandler(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    @Override
    public ShareTarget getTarget() {
        return ShareTarget.SYSTEM;
    }

    @Override
    public void share(ShareParams params) throws ShareException {
        StringBuilder text = new StringBuilder();
        if (!StringUtils.isEmpty(params.getDescription())) {
            text.append(params.getDescription());
        }
        if (!StringUtils.isEmpty(params.getUrl())) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(params.getUrl());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivityForResult(Intent.createChooser(send, params.getTitle()), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            throw new ShareException("没有可用的分享应用");
        }
    }

    @Override
    public boolean shouldReleaseAfterShare() {
        return false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ShareListener listener) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            notifySuccess();
        } else {
            notifyCancel();
        }
    }
}
