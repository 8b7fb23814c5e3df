/*
 * Dialog holding only a 48 dp spinner centred in a wrap-content frame. A touch outside does not
 * close it. The window dim is set to zero, so the screen behind stays undimmed; with no window,
 * that step is skipped.
 */
package com.quavatro.ingkee.base.ui.dialog

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

class LoadingDialog(context: Context) : CommonDialog(context) {

    init {
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, context.resources.displayMetrics).toInt()
        val root = FrameLayout(context)
        root.addView(ProgressBar(context), FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        setContentView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setCanceledOnTouchOutside(false)
        window?.setDimAmount(0f)
    }
}
