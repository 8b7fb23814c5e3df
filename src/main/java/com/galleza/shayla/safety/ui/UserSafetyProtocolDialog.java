/*
 * Shows a bottom-anchored dialog around a WebView and ties the WebView's lifetime to the dialog's
 * window. Back presses, from the key or the system callback, step back through the WebView's
 * history first and close the dialog only when none is left. Detaching the window destroys the
 * WebView. One button records a statistics event and closes; the other closes, logs out, finishes
 * the activity in activityRef if it is still alive, and opens the login page.
 */
package com.galleza.shayla.safety.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.galleza.shayla.R;
import com.quavatro.ingkee.base.ui.dialog.CommonDialog;

import app.util.ResourceUtil;
import app.log.Logger;
import app.login.LoginManager;
import app.base.lib.module.service.ServiceLocator;
import shared.sdk.base.module.service.page.LoginPage;
import app.sdk.core.stats.StatisticsTracker;

import java.lang.ref.SoftReference;

public class UserSafetyProtocolDialog extends CommonDialog implements View.OnClickListener{
    public WebView webView;
    public SoftReference<Activity> activityRef;

    @Override
    public void initWindow(Context paramContext) {
        setCanceledOnTouchOutside(true);
        Window localWindow = getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        // Full-width window with a fixed height taken from a dimension resource; bottom gravity
        // pins it to the lower edge of the screen.
        localLayoutParams.height = ((int) paramContext.getResources().getDimension(R.dimen.dimen_902));
        localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        localWindow.setGravity(Gravity.BOTTOM);
        localWindow.setAttributes(localLayoutParams);
        // Only an Activity context can become the owner; any other context leaves the dialog
        // without an owner activity.
        if (paramContext instanceof Activity) {
            setOwnerActivity((Activity)paramContext);
        }
    }

    /**
     * Loading a blank page first stops the current page before its state is cleared and the view
     * is paused and destroyed; nulling the field afterwards makes repeated calls and later back
     * presses skip the WebView.
     */
    public final void releaseWebView() {
        if(webView != null) {
            webView.loadUrl("about:blank");
            webView.clearAnimation();
            webView.clearChildFocus(webView);
            webView.clearDisappearingChildren();
            webView.clearFocus();
            webView.clearFormData();
            webView.clearHistory();
            webView.clearMatches();
            webView.clearSslPreferences();
            webView.clearView();
            webView.onPause();
            webView.destroy();
        }
        webView = null;
    }

    @Override
    public void onBackPressed() {
        Logger.info("onBackPressed.......");
        try {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                // Reached when the WebView is gone, as after detachment, or has no history left;
                // exceptions from either path are only printed.
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected UserSafetyProtocolDialog() {
        super(null);
    }

    @Override
    public void onClick(View v) {
        Context context;
        switch (v.getId()) {
            case R.id.btn_bottom:
                StatisticsTracker.getInstance().track();
                this.dismiss();
                break;
            case R.id.btn_go_to_choose_country_code:
                this.dismiss();
                LoginManager.getInstance().logout();
                // The soft reference may be unset or already cleared; the application context then
                // opens the login page in place of the finished activity.
                if (activityRef != null && activityRef.get() != null) {
                    Activity activity = activityRef.get();
                    context = activity;
                    activity.finish();
                } else{
                    context = ResourceUtil.getAppContext();
                }
                ServiceLocator.get(LoginPage.class).open(context, "");
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        this.releaseWebView();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        // The back key is consumed here so it follows the same history-first path as
        // onBackPressed; every other key is logged and passed to the superclass.
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else{
            Logger.info("onKeyDown.......");
            return super.onKeyDown(paramInt, paramKeyEvent);
        }

    }
}
