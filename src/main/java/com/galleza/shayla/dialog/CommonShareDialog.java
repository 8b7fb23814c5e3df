/*
 * A bottom sheet dialog that lets the user pick one of four share targets for a ShareInfo. It then
 * hands that ShareInfo to ShareHelper and reports the outcome as a toast. setShareInfo must be
 * called before the dialog is entered, because markEntered reads shareInfo fields for a
 * share-click tracking event and onClick writes the chosen target into the same object.
 * onParentReady inflates the layout and routes all five buttons to onClick. shareListener
 * dismisses the dialog when sharing starts and shows a toast when it finishes.
 */
package com.galleza.shayla.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.galleza.shayla.R;
import com.galleza.shayla.view.BottomBaseDialog;
import com.quavatro.ingkee.base.share.core.ShareTarget;
import com.quavatro.ingkee.mechanism.track.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackShareClick;

import core.app.main.share.ShareInfo;
import lib.app.core.util.ShareHelper;
import app.media.ViewJobBinder;
import app.login.LoginManager;
import app.log.Logger;
import app.share.ShareListener;
import app.toast.ToastUtil;

public class CommonShareDialog extends BottomBaseDialog implements View.OnClickListener {
    public ShareInfo shareInfo;
    /**
     * onClick casts this to Activity; the constructor only takes a FragmentActivity, so the cast
     * holds unless the public field is replaced.
     */
    public Context context;

    public CommonShareDialog(FragmentActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    public void markEntered() {
        // Every tracking field except view_uid is copied from shareInfo, so a null shareInfo here
        // throws NullPointerException; view_uid is the currently logged-in user's uid.
        super.markEntered();
        TrackShareClick trackShareClick = new TrackShareClick();
        trackShareClick.card_id = shareInfo.cardId;
        trackShareClick.send_uid = shareInfo.sendUid;
        trackShareClick.view_uid = LoginManager.getInstance().getUid();
        trackShareClick.script_id = shareInfo.scriptId;
        trackShareClick.background_id = shareInfo.backgroundId;
        Trackers.sendTrackData(trackShareClick);
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public void onClick(View v) {
        // Close dismisses and returns without sharing; each platform button overwrites
        // shareInfo.shareTarget, and any other id falls through to share with whatever target
        // shareInfo already held.
        switch (v.getId()) {
            case R.id.close_share_dialog:
                this.dismiss();
                return;
            case R.id.weixin:
                shareInfo.shareTarget = ShareTarget.WEIXIN;
                break;
            case R.id.weixin_montent:
                shareInfo.shareTarget = ShareTarget.WEIXIN_MONMENT;
                break;
            case R.id.qqweibo:
                shareInfo.shareTarget = ShareTarget.QQ;
                break;
            case R.id.qzone:
                shareInfo.shareTarget = ShareTarget.QZONE;
                break;
            default:
                break;
        }
        // Passing shareListener ties the share flow back to this dialog: it is dismissed on
        // onStart and a result toast appears on onFinish.
        ShareHelper.share((Activity) context, shareInfo, shareListener);
    }

    @Override
    public void onParentReady(FrameLayout parent) {
        View.inflate(parent.getContext(), R.layout.dialog_common_share, parent);
        View qqShareBtn = parent.findViewById(R.id.qqweibo);
        View qzoneShareBtn = parent.findViewById(R.id.qzone);
        View weixinShareBtn = parent.findViewById(R.id.weixin);
        View weixinMontentBtn = parent.findViewById(R.id.weixin_montent);
        View closeDialog = parent.findViewById(R.id.close_share_dialog);
        ViewJobBinder.bind(closeDialog);
        closeDialog.setOnClickListener(this);
        ViewJobBinder.bind(qqShareBtn);
        qqShareBtn.setOnClickListener(this);
        ViewJobBinder.bind(qzoneShareBtn);
        qzoneShareBtn.setOnClickListener(this);
        ViewJobBinder.bind(weixinShareBtn);
        weixinShareBtn.setOnClickListener(this);
        ViewJobBinder.bind(weixinMontentBtn);
        weixinMontentBtn.setOnClickListener(this);
    }

    public ShareListener.SimpleShareListener shareListener = new ShareListener.SimpleShareListener() {
        @Override
        public void onStart(ShareTarget target) {
            Logger.debug("CommonShareDialog:share onStart");
            dismiss();
        }

        @Override
        public void onFinish(ShareTarget target, int status, Throwable throwable) {
            Logger.debug("CommonShareDialog:share complete=" + status);
            // Only statuses 200 (success), 201 (cancelled) and 202 (failed) show a toast; any
            // other status only reaches the debug log.
            switch (status) {
                case 200:
                    ToastUtil.showToast("分享成功");
                    break;
                case 201:
                    ToastUtil.showToast("分享取消");
                    break;
                case 202:
                    ToastUtil.showToast("分享失败");
                    break;
            }
        }
    };
}
