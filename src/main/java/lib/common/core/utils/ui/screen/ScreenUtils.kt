/*
 * Screen size and dp conversion helpers over ScreenUtil, with an optional fixed density that
 * overrides the display's.
 */
package lib.common.core.utils.ui.screen

import android.content.Context
import base.screen.ScreenUtil

object ScreenUtils {

    /**
     * Zero or below means unset, as setDensity with scale 0 leaves it; otherwise dpToPx uses this
     * value.
     */
    private var fixedDensity = 0f

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = ScreenUtil.getScreenWidth(context)

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = ScreenUtil.getScreenHeight(context)

    @JvmStatic
    fun screenHeight(context: Context?): Int = ScreenUtil.getScreenHeight(context)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int {
        val density = if (fixedDensity > 0f) fixedDensity else ScreenUtil.displayMetrics(context).density
        // Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
        // so 28 px.
        return (dp * density + 0.5f).toInt()
    }

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = dpToPx(context, dp)

    @JvmStatic
    fun setDensity(context: Context?, scale: Int) {
        fixedDensity = ScreenUtil.displayMetrics(context).density * scale
    }
}
