package base.title

import android.content.Context
import android.os.Build
import helper.bar.status.util.StatusBarUtil

object RoomNgTopLayout {

    /**
     * The title sits below the status bar, which the window draws under from KitKat on.
     */
    @JvmStatic
    fun calcTitlePaddingTop(context: Context?): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) StatusBarUtil.getStatusBarHeight(context) else 0
}
