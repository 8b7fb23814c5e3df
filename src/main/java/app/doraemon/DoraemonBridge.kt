/*
 * Wraps DoraemonKit calls in static helpers. initDoraemon installs the kit into the Application
 * and hides it again unless showOnInit is true, and setForceState shows or hides it. Both
 * interceptor getters return null, so callers get no extra OkHttp interceptor from here.
 */
package app.doraemon

import android.app.Application
import com.didichuxing.doraemonkit.DoraemonKit
import okhttp3.Interceptor

class DoraemonBridge {
    companion object {
        /**
         * Returns true for either input; a throw from show or hide escapes rather than giving
         * false.
         */
        fun setForceState(state: Boolean): Boolean {
            var success = false
            when (state) {
                true -> {
                    DoraemonKit.show()
                    success = true
                }
                false -> {
                    DoraemonKit.hide()
                    success = true
                }
            }
            return success
        }

        /**
         * 初始化
         */
        fun initDoraemon(application: Application, showOnInit: Boolean): Boolean {
            var success = false
            try {
                DoraemonKit.install(application)
                success = true
            } catch (throwable: Exception) {
                //安装失败时忽略异常
                success = false
            } finally {
                // This runs even after a failed install, so a false showOnInit still calls hide.
                if (!showOnInit) {
                    setForceState(false)
                }
            }
            return success
        }

        fun getDebugInterceptor(): Interceptor? {
            return null
        }

        fun getDebugNetworkInterceptor(): Interceptor? {
            return null
        }
    }
}
