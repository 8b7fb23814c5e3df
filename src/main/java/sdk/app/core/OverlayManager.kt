/*
 * Shows views as floating overlay windows in the top end corner of the screen, and removes them
 * again. A set of the views attached here guards both calls. Adding a view that is already in the
 * set does nothing, and so does removing one that is not in it, so repeated or unmatched calls
 * never reach the window manager twice.
 */
package sdk.app.core

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import sdk.base.core.context.GlobalContext

object OverlayManager {

    private val attached = mutableSetOf<View>()

    private fun windowManager(): WindowManager =
        GlobalContext.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager

    @JvmStatic
    fun addView(view: View) {
        // add returns false for a view already in the set, so the view is not added to the window
        // manager a second time.
        if (!attached.add(view)) return
        // Uses the overlay window type from Android O on and the older phone type before it. The
        // window is not focusable, so key input goes to the window behind it.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.END
        try {
            windowManager().addView(view, params)
        } catch (e: RuntimeException) {
            // The view is dropped from the set when the window manager rejects it, so a later
            // addView can try again before the exception is rethrown.
            attached.remove(view)
            throw e
        }
    }

    @JvmStatic
    fun removeView(view: View?) {
        if (view == null || !attached.remove(view)) return
        windowManager().removeView(view)
    }
}
