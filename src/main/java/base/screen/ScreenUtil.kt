/*
 * Reads screen sizes from the context's display metrics, and falls back to the system resources
 * when the context is null. Every width method ends in getScreenWidth and every height method in
 * getScreenHeight, so the aliases return the same pixels. getDisplayInfo reads only the system
 * metrics.
 */
package base.screen

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

object ScreenUtil {

    @JvmStatic
    fun displayMetrics(context: Context?): DisplayMetrics =
        (context?.resources ?: Resources.getSystem()).displayMetrics

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = displayMetrics(context).widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = displayMetrics(context).heightPixels

    @JvmStatic
    fun screenWidth(context: Context?): Int = getScreenWidth(context)

    @JvmStatic
    fun screenHeight(context: Context?): Int = getScreenHeight(context)

    @JvmStatic
    fun getAppScreenWidth(context: Context?): Int = getScreenWidth(context)

    @JvmStatic
    fun getAppScreenHeight(context: Context?): Int = getScreenHeight(context)

    @JvmStatic
    fun widthOf(context: Context?): Int = getScreenWidth(context)

    @JvmStatic
    fun heightOf(context: Context?): Int = getScreenHeight(context)

    @JvmStatic
    fun getDisplayHeight(context: Context?): Int = getScreenHeight(context)

    /**
     * Gives a one-line summary such as "width=1080, height=2340, density=3.0, densityDpi=480".
     */
    @JvmStatic
    fun getDisplayInfo(): String {
        val metrics = Resources.getSystem().displayMetrics
        return "width=${metrics.widthPixels}, height=${metrics.heightPixels}, " +
            "density=${metrics.density}, densityDpi=${metrics.densityDpi}"
    }
}
