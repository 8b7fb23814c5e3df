/*
 * Reports whether a Context can still be used and logs the reason under a fixed tag whenever it
 * cannot.
 */
package i.i.c.f2.like

import android.app.Activity
import android.content.Context
import android.os.Build
import app.log.Logger

object ContextChecker {

    private var logTag = "IkBitmapUtils"

    /**
     * 校验传入的Context是否可用
     */
    fun isContextAlive(context: Context?): Boolean {
        if (context == null) {
            Logger.logWithTag(logTag, "context:$context is null")
            return false
        }
        // Only Activity contexts get further checks, so any other non-null context, such as the
        // application context, passes.
        if (context is Activity) {
            val activity = context
            if (activity.isFinishing) {
                Logger.logWithTag(logTag, "activity:$context is finishing")
                return false
            }
            // isDestroyed exists only from API 17, so on older devices an activity that is
            // destroyed but not finishing still passes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed) {
                Logger.logWithTag(logTag, "activity:$context is isDestroyed")
                return false
            }
        }
        return true
    }

}
