/*
 * Dialog that resizes its window each time it starts so the window wraps its content and is
 * centred. The context must not be null; a null context throws at construction.
 */
package com.quavatro.ingkee.common.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager

open class CustomCenterTopDialog @JvmOverloads constructor(
        context: Context?,
        themeResId: Int = 0
) : Dialog(context!!, themeResId) {

    override fun onStart() {
        super.onStart()
        window?.let {
            val attributes = it.attributes
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.CENTER
            it.attributes = attributes
        }
    }
}
