/*
 * Base for screens that routes context and resources through LanguageManager, sets up the status
 * bar with ImmersionBar, and publishes each lifecycle stage into ownerState. Between onCreate and
 * onDestroy the activity is registered with EventBus, so NetworkStateEvent reaches the
 * onNetworkConnected and onNetWorkDisconnected hooks. Rx subscriptions given to watch are
 * unsubscribed on destroy. onActivityResult forwards every result to the share client and turns
 * picture results into onPictureToken calls. Action modes are tracked while they run and finished
 * on pause.
 */
package com.galleza.shayla.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.ActionMode
import android.view.KeyEvent
import android.view.WindowManager
import androidx.annotation.ColorInt
import app.log.Logger
import app.util.ResourceUtil
import app.main.common.media.PictureResultHelper
import app.main.common.network.event.NetworkStateEvent
import com.galleza.shayla.BaseNotification
import com.galleza.shayla.R
import com.galleza.shayla.formatLog
import com.quavatro.ingkee.language.LanguageManager
import com.quavatro.ingkee.mechanism.newshare.ShareClients
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import androidx.lifecycle.MutableLiveData
import com.gyf.immersionbar.ImmersionBar
import de.greenrobot.event.EventBus
import rx.Subscription
import rx.subscriptions.CompositeSubscription

abstract class BaseActivity : IkBaseActivity() {
    companion object {
        const val STATE_CREATE = 1
        const val STATE_RESUME = 2
        const val STATE_PAUSE = 3
        const val STATE_DESTROY = 4
    }

    /**
     * Holds 0 until onCreate, then the STATE_ constants; postValue hands each value to the main
     * thread, so observers see it after the current callback returns.
     */
    val ownerState = MutableLiveData<Int>().apply { setValue(0) }
    val handler = Handler()

    /**
     * Called with the keyboard's visibility by the ImmersionBar listener, which is set up only
     * when isNeedSoftKeyBoard returns true.
     */
    var keyboardChangeListener: ((Boolean) -> Unit)? = null

    private val composite = CompositeSubscription()

    /**
     * Runs at the end of onCreate; FLAG_SECURE keeps the window out of screenshots and off
     * non-secure displays only while isSecurityWindow returns true.
     */
    private fun initializeScreenshotSecurity() {
        when {
            isSecurityWindow() -> {
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            }
            else -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }

    open fun checkVideo(): Boolean {
        return true
    }

    open fun isSecurityWindow() = false

    public override fun attachBaseContext(newBase: Context) {
        // The context that LanguageManager returns is attached instead of newBase.
        LanguageManager.Holder.getInstanceHolder().wrapContext(newBase).let {
            super.attachBaseContext(it)
        }
    }


    open fun initWindowEnterAnim() {
        overridePendingTransition(R.anim.anim_to_left, 2130772017)
    }

    open fun initWindowExitAnim() {
        overridePendingTransition(2130772017, R.anim.anim_to_right)
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the exit transition applies to this finish.
        initWindowExitAnim()
    }

    override fun getResources(): Resources {
        // Every resource lookup on this activity goes to LanguageManager's localized resources.
        return LanguageManager.Holder.getInstanceHolder().localizedResources
    }

    /**
     * 导航栏颜色
     */
    @ColorInt
    open fun primaryColor(): Int {
        return Color.TRANSPARENT
    }

    open fun getStatusBarColor(): Int {
        return 2131099681
    }

    /**
     * 是否是沉浸式
     */
    open fun isStatusBarColorTransparent(): Boolean {
        return false
    }

    /**
     * 字体颜色是否为暗色
     */
    open fun isDarkFont(): Boolean {
        return true
    }

    open fun isNeedSoftKeyBoard(): Boolean {
        return false
    }

    open fun navigationBar() {
        // 状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 只有6.0以上的手机才会起作用
            // Sets the color from primaryColor only on API 23 and above; the flags below apply on
            // all versions.
            window.statusBarColor = primaryColor()
        }

        window.apply {
            decorView.fitsSystemWindows = true
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Keeps bits 8 to 15 of the request code, e.g. 0xFF03 gives 0xFF00 and 0x0103 gives
        // 0x0100.
        val reqCode = requestCode and 0xFF00
        Logger.d("BaseActivity.onActivityResult():$reqCode, $resultCode")
        // The share client receives every result, whatever the code.
        ShareClients.getGlobalShareClient().onActivityResult(this, requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && reqCode == 0xFF00) {
            // Only the low byte goes to the helper, e.g. 3 for request code 0xFF03.
            val token = PictureResultHelper.getPicturePath(this, (requestCode and 0xFF))
            // onPictureToken runs only when the helper returns a path.
            token?.let {
                onPictureToken(token)
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The key is removed before super.onCreate, so the superclass finds no saved fragment
        // state to restore.
        savedInstanceState?.run {
            remove("android:support:fragments")
        }
        super.onCreate(savedInstanceState)
        // Failures here are reported but do not stop onCreate. keyboardChangeListener is read each time
        // the callback fires, so it may be assigned later.
        try {
            try {
                ImmersionBar.with(this).apply {
                    statusBarDarkFont(isDarkFont())
                    if (isNeedSoftKeyBoard()) {
                        keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                        // The listener reads keyboardChangeListener each time, so a listener
                        // assigned later is still used.
                        setOnKeyboardListener { isShow, _ ->
                            keyboardChangeListener?.invoke(isShow)
                        }
                    }
                    init()
                }
            } catch (e: Exception) {
                CrashReport.postCatchedException(Exception("immersion bar init error.", e))
            }
        } finally {

        }

        ownerState.postValue(STATE_CREATE)

        initWindowEnterAnim()
        Logger.d(javaClass.simpleName + " create")

        // Registration lets EventBus deliver NetworkStateEvent to onEventMainThread; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)

        try {
            initializeScreenshotSecurity()
        } catch (e: Exception) {

        } finally {

        }
    }

    fun remove(subscription: Subscription) {
        // Takes the subscription out of the composite and unsubscribes it.
        composite.remove(subscription)
    }

    fun watch(subscription: Subscription) {
        composite.add(subscription)
    }

    public override fun onDestroy() {
        Logger.d(javaClass.simpleName + " destroy")
        super.onDestroy()
        ownerState.postValue(STATE_DESTROY)
        EventBus.getDefault().unregister(this)
        // clear unsubscribes every watched subscription.
        composite.clear()
    }

    fun navigationBarHeight(navigationBarEvent: (navHeight: Int) -> Unit) {
        // Posted to the decor view so it runs after layout, when the height is known.
        window.decorView.post(object : Runnable {
            override fun run() {
                val height = window.decorView.height
                val dm = DisplayMetrics()
                ResourceUtil.getWindowManager().defaultDisplay.getMetrics(dm)
                val fullHeight = dm.heightPixels
                // Decor height minus display height, e.g. 2340 and 2210 give 130; the value can be
                // zero or negative.
                val navigationBarHeight = height - fullHeight
                navigationBarEvent.invoke(navigationBarHeight)
            }

        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The menu key is consumed and never reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    public override fun onResume() {
        super.onResume()
        ownerState.postValue(STATE_RESUME)
        Logger.d(javaClass.simpleName + " resume")
        //清除所有通知栏信息
        BaseNotification.instance.clearAllNotifications()

        MobclickAgent.onResume(this)


    }

    public override fun onStop() {
        super.onStop()
    }

    /**
     * Action modes started and not yet finished; onPause finishes and empties it.
     */
    private var list: MutableList<ActionMode> = ArrayList<ActionMode>()

    override fun onActionModeStarted(mode: ActionMode?) {
        Logger.d(formatLog("onActionModeStarted:$mode"))
        super.onActionModeStarted(mode)
        mode?.let {
            list.add(it)
        }
    }

    override fun onActionModeFinished(mode: ActionMode?) {
        Logger.d(formatLog("onActionModeFinished:$mode"))
        super.onActionModeFinished(mode)
        mode?.let {
            list.remove(it)
        }
    }

    public override fun onPause() {
        Logger.d(javaClass.simpleName + " pause")
        super.onPause()
        ownerState.postValue(STATE_PAUSE)
        if (!list.isEmpty()) {
            Logger.d(formatLog("cleanup:$list"))
            // Iterates over a copy because finish calls onActionModeFinished, which removes from
            // list during the loop.
            val iterator = ArrayList(list).iterator()
            while (iterator.hasNext()) {
                iterator.next().finish()
            }
            list.clear()
        }

        MobclickAgent.onPause(this)

    }

    /**
     * EventBus calls this on the main thread for each NetworkStateEvent posted.
     */
    fun onEventMainThread(event: NetworkStateEvent) {
        if (event.isConnected()) {
            onNetworkConnected()
        } else {
            onNetWorkDisconnected()
        }
    }

    open fun onNetworkConnected() {

    }

    open fun onNetWorkDisconnected() {

    }

    /**
     * By default the path is only logged.
     */
    open fun onPictureToken(path: String) {
        Logger.d("BaseActivity.onPictureToken():$path")
    }
}
