/*
 * Shows and hides the soft keyboard through InputMethodManager. The overloads and aliases all lead
 * to one show method and one hide method. A null view makes either one a no-op, and a null context
 * falls back to the view's own context.
 */
package app.device

import android.app.Activity
import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtil {

    private fun inputMethodManager(context: Context): InputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    @JvmStatic
    fun showKeyboard(view: View?) {
        if (view == null) return
        showKeyboard(view.context, view)
    }

    @JvmStatic
    fun showKeyboard(context: Context?, view: View?) {
        if (view == null) return
        // Focus comes first because the input method shows the keyboard only for the focused view.
        view.requestFocus()
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
        inputMethodManager(context ?: view.context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun showSoftInput(view: View?) = showKeyboard(view)

    @JvmStatic
    fun showSoftInput(context: Context?, view: View?) = showKeyboard(context, view)

    @JvmStatic
    fun show(view: View?) = showKeyboard(view)

    @JvmStatic
    fun show(view: View?, context: Context?) = showKeyboard(context, view)

    @JvmStatic
    fun hideKeyboard(view: View?) {
        if (view == null) return
        hideKeyboard(view.context, view.windowToken)
    }

    @JvmStatic
    fun hideKeyboard(view: View?, context: Context?) {
        if (view == null) return
        hideKeyboard(context ?: view.context, view.windowToken)
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        // With nothing focused, the decor view's token is used. If there is no window either,
        // nothing is hidden.
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        hideKeyboard(activity, view.windowToken)
    }

    @JvmStatic
    fun hideKeyboard(context: Context, windowToken: IBinder?) {
        // Flags of 0 hide the keyboard whether the user opened it or it was shown implicitly.
        inputMethodManager(context).hideSoftInputFromWindow(windowToken, 0)
    }

    @JvmStatic
    fun hideSoftInput(view: View?) = hideKeyboard(view)

    @JvmStatic
    fun hideSoftInput(view: View?, context: Context?) = hideKeyboard(view, context)

    @JvmStatic
    fun hideSoftInput(context: Context, windowToken: IBinder?) = hideKeyboard(context, windowToken)

    @JvmStatic
    fun hide(view: View?) = hideKeyboard(view)

    @JvmStatic
    fun hide(view: View?, context: Context?) = hideKeyboard(view, context)
}
