/*
 * Adds floating views to the application's window manager and removes them again, tracking the
 * views it added in a set. attach adds a view to the window only once. A view that is already in a
 * window or already tracked is only made visible and, if in a window, has its layout refreshed.
 */
package app.main.common

import android.content.Context
import android.view.View
import android.view.WindowManager
import com.galleza.shayla.BaseFloatView
import sdk.base.core.context.GlobalContext

object FloatWindowManager {

    @JvmStatic
    val instance: FloatWindowManager
        get() = this

    private val attached = mutableSetOf<BaseFloatView>()

    private fun windowManager(): WindowManager =
        GlobalContext.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager

    @JvmStatic
    fun attach(view: BaseFloatView) {
        // A view already in a window short-circuits before add, so it is not tracked and a later
        // detach ignores it.
        if (view.isAttachedToWindow || !attached.add(view)) {
            show(view)
            return
        }
        view.visibility = View.VISIBLE
        windowManager().addView(view, view.createWindowLayoutParams())
    }

    fun show(view: BaseFloatView) {
        view.visibility = View.VISIBLE
        if (view.isAttachedToWindow) view.refreshWindowLayout()
    }

    @JvmStatic
    fun detach(view: BaseFloatView?) {
        // Only views tracked by attach reach removeViewImmediate.
        if (view == null || !attached.remove(view)) return
        windowManager().removeViewImmediate(view)
    }
}
