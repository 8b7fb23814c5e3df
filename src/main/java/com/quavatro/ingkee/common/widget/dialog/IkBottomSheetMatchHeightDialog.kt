package com.quavatro.ingkee.common.widget.dialog

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Bottom sheet that opens fully expanded and closes in one step, without a collapsed stop, so a
 * content as tall as the screen is shown whole.
 */
open class IkBottomSheetMatchHeightDialog @JvmOverloads constructor(context: Context?, theme: Int = 0) :
    IkSafeShowBottomSheetDialog(context, theme) {

    override fun onStart() {
        super.onStart()
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
