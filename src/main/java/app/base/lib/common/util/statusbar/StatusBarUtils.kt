/*
 * A static forward of the status bar height lookup to DisplayUtil, passing a nullable context.
 */
package app.base.lib.common.util.statusbar

import android.content.Context
import com.galleza.shayla.util.DisplayUtil

object StatusBarUtils {

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = DisplayUtil.getStatusBarHeight(context)
}
