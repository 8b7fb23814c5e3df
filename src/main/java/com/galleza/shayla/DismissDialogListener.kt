/*
 * On each tick, dismisses the fragment's media pick dialog if one is set; the cost value is not
 * used.
 */
package com.galleza.shayla

import app.widget.TickListener

class DismissDialogListener(private val fragment: TimelineFragment)  : TickListener {
    override fun onTick(cost: Int) {
        fragment.mediaPickDialog?.dismiss()
    }

}
