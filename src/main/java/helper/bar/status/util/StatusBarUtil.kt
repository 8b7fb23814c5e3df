/*
 * Status bar height as reported by DisplayUtil. The context may be null.
 */
package helper.bar.status.util

import android.content.Context
import com.galleza.shayla.util.DisplayUtil

object StatusBarUtil {

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = DisplayUtil.getStatusBarHeight(context)
}
