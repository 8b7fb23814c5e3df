/*
 * Makes an activity's window background transparent, so whatever lies behind the window shows
 * through its empty areas.
 */
package sdk.core.common.ui.widget.swipeback

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

object SwipeBackUtils {

    @JvmStatic
    fun prepareScrollToFinish(activity: Activity) {
        activity.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
