package com.quavatro.ingkee.base.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

/**
 * Dialog without a title on a transparent window; subclasses size and place the window in
 * initWindow, which runs once the window exists and before their own content is set.
 */
open class CommonDialog(context: Context?) : Dialog(context!!) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initWindow(context!!)
    }

    open fun initWindow(context: Context) {
    }

    fun enableUpdateSize(enable: Boolean) {
        if (enable) {
            window?.let { it.attributes = it.attributes }
        }
    }
}
