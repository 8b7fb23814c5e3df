/*
 * Opens the Android share chooser with the description and link as text, and the title as subject
 * and chooser title. On API 22 and up it also registers a receiver for a broadcast the chooser
 * sends when the user picks a target, and the receiver sets chosen. onActivityResult unregisters
 * it and reports success if the result was OK or a target was chosen, else cancel. The share
 * therefore ends only when onActivityResult is called with REQUEST_CODE.
 */
package app.share.handler.local;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.ShareTarget;

import app.device.StringUtils;
import app.share.ShareListener;
import app.share.handler.ShareHandler;
import app.share.params.ShareParams;

/**
 * Hands the share's text to the system chooser; the chooser's result ends the share, as a success
 * once the user picked an app (most apps set no result of their own).
 */
public class SystemShareHandler extends ShareHandler {
    /**
     * Used for both the activity request and the pending broadcast; onActivityResult ignores every
     * other request code.
     */
    public static final int REQUEST_CODE = 0x5301;
    private static final String ACTION_CHOSEN = "app.share.handler.local.SYSTEM_SHARE_CHOSEN";

    /**
     * Written by the receiver when a target is picked and read in onActivityResult.
     */
    private boolean chosen;
    private final BroadcastReceiver chosenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            chosen = true;
        }
    };

    public SystemShareHandler(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    @Override
    public ShareTarget getTarget() {
        return ShareTarget.SYSTEM;
    }

    @Override
    public void share(ShareParams params) throws ShareException {
        // Unlike the copy-text handler, the title stays out of the text and goes only into the
        // subject.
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
        Intent chooser = Intent.createChooser(send, params.getTitle());
        // The createChooser overload taking an IntentSender exists from API 22, so older devices
        // get the plain chooser and rely on resultCode alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Registered on the application context so that the unregister in onActivityResult,
            // also made through the application context, finds the same receiver.
            activity.getApplicationContext().registerReceiver(chosenReceiver, new IntentFilter(ACTION_CHOSEN));
            // FLAG_UPDATE_CURRENT reuses one pending intent for this request code; setPackage
            // keeps the broadcast inside this app.
            PendingIntent picked = PendingIntent.getBroadcast(activity, REQUEST_CODE,
                    new Intent(ACTION_CHOSEN).setPackage(activity.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
            chooser = Intent.createChooser(send, params.getTitle(), picked.getIntentSender());
        }
        try {
            // The result goes back to the activity, which must pass it on to onActivityResult.
            activity.startActivityForResult(chooser, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            throw new ShareException("没有可用的分享应用");
        }
    }

    /**
     * false because the share ends only in onActivityResult.
     */
    @Override
    public boolean shouldReleaseAfterShare() {
        return false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ShareListener listener) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Unregistered before notifying, behind the same version check as the register in
            // share().
            activity.getApplicationContext().unregisterReceiver(chosenReceiver);
        }
        // A target app that sets no result leaves RESULT_CANCELED, so a recorded pick also counts
        // as success.
        if (resultCode == Activity.RESULT_OK || chosen) {
            notifySuccess();
        } else {
            notifyCancel();
        }
    }
}
