/*
 * Creates a SwipeBackLayout for an activity and attaches it in onActivityCreate. Until that call,
 * getSwipeBackLayout returns null.
 */
package sdk.core.common.ui.widget.swipeback.helper

import android.app.Activity
import com.quavatro.ingkee.common.widget.swipelayout.SwipeBackLayout

class SwipeBackActivityHelper(private val activity: Activity) {

    private var swipeBackLayout: SwipeBackLayout? = null

    fun onActivityCreate() {
        swipeBackLayout = SwipeBackLayout(activity).apply {
            attachToActivity(activity)
        }
    }

    fun getSwipeBackLayout(): SwipeBackLayout? = swipeBackLayout
}
