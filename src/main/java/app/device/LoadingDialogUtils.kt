package app.device

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper

/**
 * Shows and dismisses dialogs only while their activity is alive, so a dialog is never attached
 * to, or removed from, a window that is already gone.
 */
object LoadingDialogUtils {

    private fun activityOf(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    private fun hostAlive(dialog: Dialog): Boolean {
        val activity = activityOf(dialog.context) ?: return true
        return !activity.isFinishing && !activity.isDestroyed
    }

    @JvmStatic
    fun show(dialog: Dialog?) {
        if (dialog == null || dialog.isShowing || !hostAlive(dialog)) return
        dialog.show()
    }

    @JvmStatic
    fun dismiss(dialog: Dialog?) {
        if (dialog == null || !dialog.isShowing || activityOf(dialog.context)?.isDestroyed == true) return
        dialog.dismiss()
    }

    @JvmStatic
    fun hide(dialog: Dialog?) = dismiss(dialog)
}
