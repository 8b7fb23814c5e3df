/*
 * Static shortcuts to the app's context, resources and system services, all reached through
 * GlobalContext, so callers need no context of their own. Several names are aliases of one call:
 * getAppContext, getContext and getApplicationContext; getResources, getAppResources, resources()
 * and the resources property; and the three format-string methods.
 */
package app.util

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import sdk.base.core.context.GlobalContext
import java.util.concurrent.Executor

object ResourceUtil {

    @JvmStatic
    fun getApplication(): Application = GlobalContext.getApplication()

    @JvmStatic
    fun getAppContext(): Context = GlobalContext.getAppContext()

    @JvmStatic
    fun getContext(): Context = GlobalContext.getAppContext()

    @JvmStatic
    fun getApplicationContext(): Context = GlobalContext.getAppContext()

    @JvmStatic
    fun getResources(): Resources = GlobalContext.getResources()

    @JvmStatic
    fun getAppResources(): Resources = GlobalContext.getResources()

    @JvmStatic
    fun resources(): Resources = GlobalContext.getResources()

    /**
     * The JvmName keeps this property's getter from clashing with getResources() on the JVM, so
     * Java reads it as resourcesProperty().
     */
    @get:JvmName("resourcesProperty")
    @JvmStatic
    val resources: Resources
        get() = GlobalContext.getResources()

    @JvmStatic
    fun getDisplayMetrics(): DisplayMetrics = getResources().displayMetrics

    @JvmStatic
    fun getString(@StringRes resId: Int): String = getResources().getString(resId)

    @JvmStatic
    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        getResources().getString(resId, *formatArgs)

    @JvmStatic
    fun formatString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        getResources().getString(resId, *formatArgs)

    @JvmStatic
    fun getFormatString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        getResources().getString(resId, *formatArgs)

    @JvmStatic
    fun getPackageName(): String = getAppContext().packageName

    /**
     * Falls back to the package name when applicationInfo gives no process name; by default the
     * two are the same.
     */
    @JvmStatic
    fun getMainProcessName(): String = getAppContext().applicationInfo.processName ?: getPackageName()

    /**
     * Reads the debuggable flag from the installed app's info, so it follows the manifest the
     * build produced.
     */
    @JvmStatic
    fun isDebug(): Boolean = (getAppContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    @JvmStatic
    fun getNotificationManager(): NotificationManager =
        getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @JvmStatic
    fun getWindowManager(): WindowManager =
        getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * An Executor that runs each task on the main thread.
     */
    @JvmStatic
    fun mainExecutor(): Executor = ContextCompat.getMainExecutor(getAppContext())
}
