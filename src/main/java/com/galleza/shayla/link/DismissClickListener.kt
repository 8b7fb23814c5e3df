/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package com.galleza.shayla.link

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
