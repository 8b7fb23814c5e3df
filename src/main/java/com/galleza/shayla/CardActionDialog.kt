/*
 * Shows a bottom sheet with two action rows, default and delete. A tap that passes the click guard
 * runs work on the UI that reports the row's code through call and then closes the sheet.
 */
package com.galleza.shayla

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.base.android.ui.click.guard.ClickGuard
import app.media.attachTo
import app.main.core.util.jobTag
import com.galleza.shayla.util.workOnUI
import com.galleza.shayla.view.BottomSheetDialog

/**
 * call receives 1 for the default item and 2 for delete.
 */
class CardActionDialog(activity: FragmentActivity, val call: (Int) -> Unit) :
    BottomSheetDialog(activity) {
    /**
     * Inflates the action layout into the sheet's frame and looks up both rows. The two lateinit
     * fields are assigned only here.
     */
    override fun onContentReady(content: FrameLayout) {
        View.inflate(hostActivity, R.layout.layout_home_cart_action, content)
        set = content.findViewById(R.id.action_item_default)
        set.jobTag
        set.setOnClickListener {
            // Fast repeated taps on the same view are ignored.
            if(ClickGuard.isFastClick(it)){
                return@setOnClickListener
            }
            // The callback runs before the dialog is dismissed.
            workOnUI {
                call(1)
                dismiss()
            }.attachTo(it)
        }
        // The delete row takes the same guard, report and dismiss path as the default row, with
        // code 2 instead of 1.
        delete = content.findViewById(R.id.action_item_delete)
        delete.jobTag
        delete.setOnClickListener {
            if(ClickGuard.isFastClick(it)){
                return@setOnClickListener
            }
            workOnUI {
                call(2)
                dismiss()
            }.attachTo(it)
        }
    }

    /**
     * Both fields are set in onContentReady. Reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var set: TextView
    private lateinit var delete: TextView
}
