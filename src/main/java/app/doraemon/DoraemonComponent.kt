/*
 * Ties DoraemonKit to app start-up through the ComponentBase hooks. onAppCreate installs the kit
 * once, only when DoraemonSettings.isDebugEnabled is true, and stores the outcome in initialized.
 * onAppReady then, in debug builds, shows or hides the kit to match that outcome. Until
 * initialized is true, forceState returns false and both interceptor getters return null.
 */
package app.doraemon

import android.app.Application
import sdk.base.core.context.GlobalContext
import app.log.Logger
import core.component.ComponentBase
import base.module.env.AppEnv
import okhttp3.Interceptor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * DoraemonKit组件
 */
object DoraemonComponent : ComponentBase() {

    /**
     * Written only by initDoraemon, and read by every other entry point as its gate.
     */
    private val initialized = AtomicBoolean(false)

    override fun onAppCreate(application: Application) {
        super.onAppCreate(application)

        Logger.d("DoraemonComponent.onAppCreate():${initialized.get()}, ${DoraemonSettings.isDebugEnabled()}")

        //初始化
        if (!initialized.get() && DoraemonSettings.isDebugEnabled()) {
            initDoraemon()
        }
    }

    override fun onAppReady(application: Application) {
        super.onAppReady(application)

        Logger.d("DoraemonComponent.onAppReady():${initialized.get()}, ${DoraemonSettings.isDebugEnabled()}")

        if (AppEnv.isDebug() && DoraemonSettings.isDebugEnabled()) {
            DoraemonBridge.setForceState(initialized.get())
        }
    }

    override fun isEnabled(): Boolean {
        return initialized.get()
    }

    fun forceState(state: Boolean): Boolean {
        Logger.d("DoraemonComponent.forceState():${state}, ${isEnabled()}")

        if (!isEnabled()) {
            return false
        }

        var forceOn = false
        //只有在开启调试时才显示
        if (state && DoraemonSettings.isDebugEnabled()) {
            forceOn = true
        }
        return DoraemonBridge.setForceState(forceOn)
    }

    @JvmStatic
    fun getDebugInterceptor(): Interceptor? {
        if (!isEnabled()) {
            return null
        }
        return DoraemonBridge.getDebugInterceptor()
    }

    @JvmStatic
    fun getDebugNetworkInterceptor(): Interceptor? {
        if (!isEnabled()) {
            return null
        }
        return DoraemonBridge.getDebugNetworkInterceptor()
    }

    fun initDoraemon() {
        val application = GlobalContext.getApplication()
        //第一次进入的时候强制隐藏
        val success = DoraemonBridge.initDoraemon(application, false)
        initialized.set(success)
    }

}
