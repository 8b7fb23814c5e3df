/*
 * Builds the account settings screen and wires its rows to cache clearing, logout, account
 * cancellation, network diagnosis, the version label and phone binding. onCreate sizes the
 * status-bar spacer, sets up the widgets, shows the LinkSdk dialog for the current uid, then
 * starts observing the phone-binding status. Each clickable row is first passed to prepare and
 * drops repeated taps through ClickGuard.isFastClick. It then launches its work in a GlobalScope
 * coroutine on the main dispatcher, and the launched Job is handed to attach along with the view.
 * onStop releases the same LinkSdk instance the dialog used.
 */
package com.galleza.shayla

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import app.crash.ConfirmListener
import app.crash.LogStorage
import app.voice.CacheUtils
import app.user.remote.getBindPhoneStatus
import app.media.attach
import app.media.prepare
import sdk.base.core.context.GlobalContext
import base.sdk.core.basic.context.util.AppInfoUtil
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.util.DisplayUtil
import app.sdk.base.config.host.HostConfig
import base.sdk.core.json.JsonParser
import base.sdk.core.link.api.impl.LinkSdk
import app.log.Logger
import app.atom.HttpRequests
import app.base.lib.module.service.ServiceLocator
import shared.sdk.base.module.service.page.LoginPage
import app.login.UserManager
import base.sdk.core.network.diagnose.ui.NetworkDiagnoser
import base.network.http.response.HttpResult
import app.cache.CacheDirs
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig
import com.quavatro.ingkee.network.http.DefaultSubscriber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

class UserAccountSettingActivity : BaseSettingActivity() {
    /**
     * Re-renders the phone row on every status value delivered to the observer, so the row can
     * switch between the bound and unbound layouts while the screen is open.
     */
    private fun initBindPhone() {
        val uid = UserManager.ins().uid
        getBindPhoneStatus(uid).observe(this) {
            // A null status is handled exactly like an unbound account.
            if (it != null && it.bind) {
                findViewById<ImageView>(R.id.setting_mobile_num_arrow).visibility = View.GONE
                findViewById<TextView>(R.id.setting_mobile_num).text = it.phone
            } else {
                findViewById<ImageView>(R.id.setting_mobile_num_arrow).visibility = View.VISIBLE
                findViewById<TextView>(R.id.setting_mobile_num).text = "未绑定"
                findViewById<LinearLayout>(R.id.setting_mobile_bind).apply {
                    val view = this
                    prepare(view)
                    // setOnClickListener replaces any earlier listener, so repeated unbound values
                    // still leave a single handler on the row.
                    view.setOnClickListener {
                        if (ClickGuard.isFastClick(it)) {
                            return@setOnClickListener
                        }
                        GlobalScope.launch(Dispatchers.Main) {
                            // Opens the login page with the "ACCOUNT_SAFE" source tag so the user
                            // can bind a phone number.
                            ServiceLocator.getService(LoginPage::class.java)
                                .open(this@UserAccountSettingActivity, "ACCOUNT_SAFE")
                        }.attach(view)
                    }
                }
            }
        }

    }

    private fun showUserIdDialog() {
        val sdk = LinkSdk.getInstance()
        // Passes the app tag, the uid as a string, the network log paths and a resource id to the
        // LinkSdk dialog.
        sdk.showDialog(this, "shayla", "${UserManager.ins().uid}", LogStorage.getNetLogPaths(), 2131231834)
    }

    private fun initWidget() {
        //cache widget
        findViewById<TextView>(R.id.setting_cache_size).run {
            // The displayed size is the sum of four sources: the general cache, the background and
            // voice cache directories, and the gift resource directory. That total is formatted
            // once by formatFileSize.
            val clearGiftSize = GiftResourceManager.instance.getResourceDir().getFileSize()
            this.text = (CacheDirs.getCacheSize() + File(CacheUtils.getBgCacheDir()).getFileSize() + File(CacheUtils.getVoiceCacheDir()).getFileSize() + clearGiftSize).formatFileSize()
        }
        //clear cache button
        findViewById<RelativeLayout>(R.id.setting_clear_cache).apply {
            prepare(this)
            this.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // clearCache reports back through the listener. onConfirm shows the spinner
                    // and hides the size, and onCancel hides the spinner and shows "0B".
                    clearCache(object : ConfirmListener {
                        override fun onCancel() {
                            // INVISIBLE rather than GONE keeps the space reserved, so swapping the
                            // spinner and the size text does not shift the row's layout.
                            findViewById<ProgressBar>(R.id.setting_cache_progressbar).visibility = View.INVISIBLE
                            findViewById<TextView>(R.id.setting_cache_size).run {
                                this@run.text = "0B"
                                this@run.visibility = View.VISIBLE
                            }
                        }

                        override fun onConfirm() {
                            findViewById<ProgressBar>(R.id.setting_cache_progressbar).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.setting_cache_size).run {
                                this@run.visibility = View.INVISIBLE
                            }
                        }

                    })
                }.attach(it)
            }
        }
        //logout button
        findViewById<TextView>(R.id.setting_logout).apply {
            prepare(this)
            this.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // Logout runs only when checkIdleOrToast returns true and checkNotLinking
                    // returns false. Otherwise the tap does nothing further.
                    if (LinkAlertManager.instance.checkIdleOrToast() && !VideoLinkOne2OneActivity.checkNotLinking()) {
                        logout()
                    }
                }.attach(it)
            }
        }
        //cancellation button
        findViewById<TextView>(R.id.setting_cancel).apply {
            prepare(this)
            this.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // Uses the same two-part guard as logout before opening the cancellation
                    // screen.
                    if (LinkAlertManager.instance.checkIdleOrToast()  && !VideoLinkOne2OneActivity.checkNotLinking()) {
                        UserCancellationActivity.Builder(this@UserAccountSettingActivity).launch()
                    }
                }.attach(it)
            }
        }

        findViewById<RelativeLayout>(R.id.setting_network_diagnosis).apply {
            prepare(this)
            this.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    diagnoseNetwork()
                }.attach(it)
            }
        }
        findViewById<TextView>(R.id.setting_version).apply {
            // Fills the version string resource with "versionName(channel)", where every "TG" is
            // removed from the channel code. For example, version 2.1 with channel TG105 becomes
            // 2.1(105).
            this.setText(String.format(GlobalContext.getString(2131821485), "${AppInfoUtil.getVersionName(this@UserAccountSettingActivity)}(${InkeConfig.getChannelCode().replace("TG", "")})"))
        }

    }

    /**
     * Clears the user session first, then logs the logout event, and only then opens the login
     * page tagged "CLICK_LOGOUT".
     */
    private fun logout() {
        UserManager.ins().logout()
        Logger.log(LogOutEvent(true).toString())
        ServiceLocator.getService(LoginPage::class.java).open(this, "CLICK_LOGOUT")
    }

    /**
     * Fetches the diagnosis config by key from the app-config endpoint and runs NetworkDiagnoser
     * with it. A built-in config is kept ready as the fallback.
     */
    private fun diagnoseNetwork() {
        // 请求
        val param = HostUpdateParam().apply {
            key = "network_diagnose_config_android_sm"
            requestUrl = HostConfig.getUrl("App_HOST/api/appconfig/get_raw")
        }
        // 解析
        val result = HttpResult(HostUpdateData::class.java)
        // 默认配置
        val defaultConfig = JsonParser.toJsonObject("""{cpu_freq: 1,http_download_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: "http://audio.example/MTUzMzc4Nzg0NDAzNiMyNjkjbTRh.m4a"}],http_upload_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: "http://oss-cn-beijing.aliyuncs.com/client-log-1/log/174518088/1544093416.1"}],nic_speed_interval: 5000,ping_interval: 1000,ping_list: ["www.baidu.com","ping.example"],ping_times: 4,trace_route_list: ["www.baidu.com","ping.example"]}""",
                NetworkDiagnoseConfig::class.java)

        HttpRequests.requestList(
                param,
                result,
                null,
                0
        ).doOnError {
            // A failed request still runs a diagnosis, using the built-in config. The subscriber
            // receives the failure message text.
            NetworkDiagnoser().diagnose(this, defaultConfig)
        }.doOnNext {
            // If the response, its result or its data is null, the safe-call chain falls back to
            // the built-in config.
            NetworkDiagnoser().diagnose(this, it?.result?.data ?: defaultConfig)
        }.subscribe(DefaultSubscriber("网络监测失败。"))
    }

    class Builder(context: Context)

    /**
     * Layout resource that the base class uses for this screen.
     */
    override fun getLayoutResId(): Int = R.layout.activity_user_account_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view lookups in initWidget and initBindPhone come after super.onCreate.
        super.onCreate(savedInstanceState)
        //statusBar
        findViewById<Space>(R.id.statusBarSpace).layoutParams =
                LinearLayout.LayoutParams(0, DisplayUtil.getStatusBarHeight(this@UserAccountSettingActivity))
        initWidget()
        // The dialog is shown on every creation of this screen.
        showUserIdDialog()
        // 绑定手机号
        initBindPhone()
        val isDebugPkg = InkeConfig.isDebugPkg
    }

    override fun onStop() {
        // Releases the LinkSdk instance used by showUserIdDialog before the base class handles
        // onStop.
        LinkSdk.getInstance().release()
        super.onStop()
    }
}
