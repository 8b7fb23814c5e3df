/*
 * Settings screen that shows the combined size of several cache folders, the app version with its
 * channel code, and the current language code. Each clickable row follows one pattern:
 * ViewJobBinder.prepare on the view, a ClickGuard fast-click check, a main-thread coroutine in
 * GlobalScope, and ViewJobBinder.bind tying that job to the view. The rows open the about web
 * page, notification and language settings, cache clearing, and a logout confirmation.
 * UploadManager is initialised by loadAvatar during onCreate and released in onStop. Permission
 * results go through PermissionHelper back into the callbacks here, where only request code 2 is
 * handled.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.crash.ConfirmListener
import app.crash.LogStorage
import app.voice.CacheUtils
import app.media.ViewJobBinder
import lib.app.common.ui.activity.config.ActivityStyle
import app.util.ResourceUtil
import base.sdk.core.basic.context.util.AppInfoUtil
import app.base.android.ui.click.guard.ClickGuard
import app.framework.core.base.util.permission.PermissionHelper
import app.toast.ToastUtil
import app.log.Logger
import app.base.lib.module.service.ServiceLocator
import shared.sdk.base.module.service.page.LoginPage
import app.login.LoginManager
import app.cache.CacheDirs
import core.upload.log.UploadManager
import com.galleza.shayla.dialog.WarningTipsDialog
import com.galleza.shayla.lab.LabActivity
import com.galleza.shayla.link.UserBeautySettingActivity
import com.galleza.shayla.track.NotificationEnterClick
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.common.widget.view.CommonTitleBar
import com.quavatro.ingkee.language.LanguageManager
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.mechanism.network.H5Url
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements PermissionCallbacks so that the PermissionHelper dispatch in
 * onRequestPermissionsResult reaches onPermissionsGranted and onPermissionsDenied on this
 * activity.
 */
@ActivityStyle(translucentStatus = true)
class UserSettingActivity : BaseSettingActivity(), PermissionHelper.PermissionCallbacks {

    /**
     * Every view id looked up in onCreate must exist in this layout, or findViewById returns null
     * and the non-null Kotlin calls fail.
     */
    override fun getLayoutResId(): Int = R.layout.activity_user_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before any listener is set, so UploadManager is initialised before the user can
        // interact with the screen.
        loadAvatar()

        findViewById<TextView>(R.id.setting_cache_size).apply {
            // Adds four byte counts before formatting once, for example 1000 + 200 + 300 + 500
            // gives formatSize(2000), so the label shows the combined total rather than any single
            // folder.
            text = formatSize(
                CacheDirs.getCacheSize() +
                        getFileSize(File(CacheUtils.getBgCacheDir())) +
                        getFileSize(File(CacheUtils.getVoiceCacheDir())) +
                        getFileSize(GiftResourceManager.getResourceDir())
            )
        }

        val aboutContainer = findViewById<RelativeLayout>(R.id.rl_about_container)
        // prepare comes before the listener and bind comes after each launch, and the same pairing
        // is repeated for every row below.
        ViewJobBinder.prepare(aboutContainer)
        aboutContainer.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            // GlobalScope is not tied to the activity lifecycle, so the launched job's link to the
            // view exists only through ViewJobBinder.bind.
            val job = GlobalScope.launch(Dispatchers.Main) {
                val wkp = WebKitParam(H5Url.ABOUT_SHAYLA.getUrl(), false)
                // Long-press is switched off on the parameters before they are handed to the web
                // activity.
                wkp.canLongClick = false
                InKeWebActivity.openLinkNoLimit(this@UserSettingActivity, wkp)
            }
            ViewJobBinder.bind(job, view)
        }

        val notifyContainer = findViewById<RelativeLayout>(R.id.rl_notify_container)
        ViewJobBinder.prepare(notifyContainer)
        notifyContainer.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                // The tracking event is sent before navigation, inside the same guarded job.
                NotificationEnterClick().send()
                NotifySettingActivity.start(this@UserSettingActivity)
            }
            ViewJobBinder.bind(job, view)
        }


        val languageContainer = findViewById<RelativeLayout>(R.id.rl_language_container)
        ViewJobBinder.prepare(languageContainer)
        languageContainer.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                LanguageSettingActivity.start(this@UserSettingActivity)
            }
            ViewJobBinder.bind(job, view)
        }

        val clearContainer = findViewById<RelativeLayout>(R.id.rl_clear_container)
        ViewJobBinder.prepare(clearContainer)
        clearContainer.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                // clearCache is given this listener. onConfirm shows the spinner and hides the
                // size text. onCancel is the only place the text is reset to "0B" and shown again.
                clearCache(object : ConfirmListener {

                    override fun onConfirm() {
                        findViewById<ProgressBar>(R.id.setting_cache_progressbar).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.setting_cache_size).visibility = View.INVISIBLE
                    }

                    override fun onCancel() {
                        findViewById<ProgressBar>(R.id.setting_cache_progressbar).visibility =
                            View.INVISIBLE
                        findViewById<TextView>(R.id.setting_cache_size).apply {
                            text = "0B"
                            visibility = View.VISIBLE
                        }
                    }
                })
            }
            ViewJobBinder.bind(job, view)
        }

        val logoutView = findViewById<TextView>(R.id.tv_logout)
        ViewJobBinder.prepare(logoutView)
        logoutView.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                // The third argument is the only path to logout(), so nothing is cleared until the
                // dialog invokes it.
                WarningTipsDialog(
                    this@UserSettingActivity,
                    ResourceUtil.getString(R.string.logout_tips),
                    { logout() }
                ).show()
            }
            ViewJobBinder.bind(job, view)
        }
        findViewById<TextView>(R.id.setting_version).apply {
            // Every "TG" is removed from the channel code, which is then put in parentheses after
            // the version name, for example "3.2.1" and "TG105" give "3.2.1(105)", and the result
            // fills the resource's format placeholder.
            this.text = ResourceUtil.getString(R.string.setting_current_app_version).format(
                AppInfoUtil.getVersionName(this@UserSettingActivity) + "(${InkeConfig.getChannelCode().replace("TG", "")})"
            )
        }

        findViewById<TextView>(R.id.language_tv).apply {
            // Shows the raw language code, not a display name.
            text = LanguageManager.getInstance().getLanguageCode()
        }

        // Only debug packages get the title bar's right button, which opens LabActivity.
        if (InkeConfig.isDebugPkg) {
            findViewById<CommonTitleBar>(R.id.titleBar).rightTitle = "实验室"
            findViewById<CommonTitleBar>(R.id.titleBar).setRightClick {
                startActivity(Intent().setClass(this, LabActivity::class.java))
            }
            findViewById<CommonTitleBar>(R.id.titleBar).setRightSelect(true)
        }

        val versionView = findViewById<TextView>(R.id.setting_version)
        ViewJobBinder.prepare(versionView)
        versionView.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
            }
            ViewJobBinder.bind(job, view)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // super runs first, then PermissionHelper interprets the results and calls back
        // onPermissionsGranted or onPermissionsDenied on this object.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onStop() {
        // Releases the manager set up by loadAvatar in onCreate, before the base class stops.
        UploadManager.getInstance().release()
        super.onStop()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Request code 2 is the only code handled here; denials with any other code produce no
        // feedback.
        if (requestCode == 2) {
            ToastUtil.show("请打开相机权限")
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 2) {
            // The beauty settings screen opens only after a grant for request code 2.
            UserBeautySettingActivity.launch(this)
        }
    }

    fun loadAvatar() {
        // The uid is turned into text by string concatenation, and it is read from LoginManager at
        // the moment this runs, so it reflects whoever is logged in then.
        UploadManager.getInstance().init(
            this, "shayla",
            "" + LoginManager.getInstance().uid, LogStorage.getNetLogPaths(), R.drawable.default_user_icon
        )
    }

    fun logout() {
        // Logs out first and then opens the login page through ServiceLocator with "CLICK_LOGOUT"
        // as its source, so the login page opens after the logout call has returned.
        LoginManager.getInstance().logout()
        Logger.d(formatLog("new LogOutEvent(true)"))
        ServiceLocator.get(LoginPage::class.java).open(this, "CLICK_LOGOUT")
    }

    companion object {
        /**
         * Launches with a fresh intent and no extras, so the screen needs nothing from its caller.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, UserSettingActivity::class.java))
        }
    }

}
