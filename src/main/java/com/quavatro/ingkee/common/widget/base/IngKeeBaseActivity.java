/*
 * A common activity base. Its context and getResources go through LanguageManager's localized
 * resources, and onCreate styles the status bar. Each instance registers a listener for event type
 * 3023 that finishes it, and posts events 2089 on resume and 2090 on pause. Below API 21 it also
 * starts and stops cookie syncing. onDestroy unregisters the listener, clears pending handler
 * messages and releases views, listeners and references through ActivityCleaner. A static
 * ActivityResultListener receives every activity result.
 */
package com.quavatro.ingkee.common.widget.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieSyncManager;

import com.galleza.common.ui.app.IkCompatActivity;
import com.quavatro.ingkee.language.LanguageManager;
import com.tencent.bugly.crashreport.CrashReport;

import app.core.base.module.cleanup.ActivityCleaner;
import app.base.core.module.event.EventListener;
import app.base.core.module.event.EventTracker;
import app.core.base.module.global.AppGlobals;
import core.component.process.ProcessUtils;
import app.statusbar.immersion.ImmersionBarHelper;

public class IngKeeBaseActivity extends IkCompatActivity {
    /**
     * Any type-3023 event finishes the activity, whatever its flag, pid or tag. Since each
     * instance registers, one post closes every live activity built on this base.
     */
    public EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int type, int flag, int pid, Object tag) {
            finish();
        }
    };
    /**
     * Callbacks posted here are removed in onDestroy, so none run after the activity is destroyed.
     */
    public Handler handler = new Handler();

    /**
     * Static, so one listener is shared by all instances. It stays set until it is reassigned, and
     * each activity passes itself to it in onActivityResult.
     */
    public static volatile ActivityResultListener activityResultListener = null;

    public interface ActivityResultListener {
       void onResult(IngKeeBaseActivity activity, int requestCode, int resultCode, Intent data);
    }

    public static ActivityResultListener getActivityResultListener() {
        return activityResultListener;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageManager.Companion.getInstance().wrapContext(newBase));
    }

    @Override
    public Resources getResources() {
        // All resource lookups, including those in subclasses, use the language manager's
        // resources instead of the activity's own.
        return LanguageManager.Companion.getInstance().getLocalizedResources();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultListener listener = getActivityResultListener();
        if (listener != null) {
            listener.onResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state before super.onCreate stops fragments from being
        // restored automatically, so subclasses must add them again.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        // Failures while styling the status bar are reported through CrashReport and do not stop
        // creation.
        try {
            ImmersionBarHelper barHelper = ImmersionBarHelper.with(this);
            barHelper.setDarkFont(isDarkFont());
            barHelper.setAutoAdjust(true);
            barHelper.apply();
        } catch (Exception e) {
            CrashReport.postCatchedException(new Exception("immersion bar init error.", e));
        }

        registerEventListener();
    }

    /**
     * Subclasses return false to request light status bar text.
     */
    public boolean isDarkFont() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventListener();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ActivityCleaner.releaseViews(this);
        ActivityCleaner.releaseListeners(this);
        ActivityCleaner.releaseReferences(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.getInstance().post(2090, 0, 0, null);

        // CookieSyncManager is only used below API 21. Sync stops here on pause and starts again
        // in onResume.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            CookieSyncManager cmManager =
                    CookieSyncManager.createInstance(this.getApplication());
            if (cmManager != null) {
                cmManager.stopSync();
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Colour 0 is fully transparent, which replaces the theme's window background once
        // creation is done.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The resume event is posted only in the main process, while the pause event in onPause
        // has no such check.
        if (ProcessUtils.isMainProcess(AppGlobals.appContext)) {
            EventTracker.getInstance().post(2089, 0, 0, null);
        }

        if (android.os.Build.VERSION.SDK_INT < 21) {
            CookieSyncManager cmManager =
                    CookieSyncManager.createInstance(this.getApplication());
            if (cmManager != null) {
                cmManager.startSync();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Paired with unregisterEventListener in onDestroy. Without that call the tracker would keep a
     * reference to a destroyed activity.
     */
    public final void registerEventListener() {
        EventTracker.getInstance().register(3023, eventListener);
    }

    public final void unregisterEventListener() {
        EventTracker.getInstance().unregister(3023, eventListener);
    }
}
