/*
 * Shows an alert dialog on the receiver's view context whose positive button opens LabActivity,
 * then closes the dialog.
 */
package com.galleza.shayla.ui.view

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.shayla.lab.LabActivity

fun IOwnerClickListenerB.showLabDialog() {
    IkAlertDialog.Builder(view.context).run {
        setMessage("去实验室")
        // Only a positive button is set, so confirming is the one action offered.
        setPositiveButton("确定", DialogInterface.OnClickListener { dialog, _ ->
            LabActivity.start(view.context)
            dialog.dismiss()
        })
        show()
    }
}
