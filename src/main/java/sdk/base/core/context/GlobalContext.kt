/*
 * Holds the one Application of the process and hands out its context, resources, strings and
 * screen size. setApplication must run before any getter, because the lateinit field throws until
 * it is set.
 */
package sdk.base.core.context

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import androidx.annotation.StringRes

object GlobalContext {

    private lateinit var application: Application

    @JvmStatic
    fun setApplication(app: Application) {
        application = app
    }

    @JvmStatic
    fun getApplication(): Application = application

    /**
     * Falls back to the application itself when it reports no application context.
     */
    @JvmStatic
    fun getAppContext(): Context = application.applicationContext ?: application

    @JvmStatic
    fun getContext(): Context = getAppContext()

    @JvmStatic
    fun getResources(): Resources = getAppContext().resources

    @JvmStatic
    fun getString(@StringRes resId: Int): String = getResources().getString(resId)

    @JvmStatic
    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        getResources().getString(resId, *formatArgs)

    @JvmStatic
    fun getScreenSize(): Rect {
        val metrics = getResources().displayMetrics
        // The rect starts at the origin, so a 1080 x 1920 display gives Rect(0, 0, 1080, 1920).
        return Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
    }
}
