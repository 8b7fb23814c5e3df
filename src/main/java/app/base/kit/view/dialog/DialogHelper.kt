package app.base.kit.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper

object DialogHelper {

    /**
     * Shows the dialog unless the activity it belongs to is finishing or destroyed.
     */
    @JvmStatic
    fun show(dialog: Dialog?) {
        if (dialog == null || dialog.isShowing) return
        var context = dialog.context
        while (context is ContextWrapper && context !is Activity) {
            context = context.baseContext
        }
        val activity = context as? Activity
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) return
        dialog.show()
    }
}
