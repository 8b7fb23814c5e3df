/*
 * Shows a centred ProgressBar in a transparent dialog. The Builder sets the cancel rules before
 * the dialog is created, and the view is built in onCreate when the dialog first shows.
 */
package com.galleza.common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A spinner over a transparent window, shown while a request runs. The view is built in code.
 */
class IkLoadingDialog private constructor(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature must be requested before any content is set; requesting it after
        // setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val content = FrameLayout(context)
        content.addView(
            ProgressBar(context),
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        setContentView(content)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    class Builder(private val context: Context) {
        private var cancelable = false

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun build(): IkLoadingDialog = IkLoadingDialog(context).also {
            it.setCancelable(cancelable)
            // Touches outside the dialog never cancel it, even after setCancelable(true); in that
            // case only the back key can. By default, neither one cancels it.
            it.setCanceledOnTouchOutside(false)
        }

        fun create(): IkLoadingDialog = build()

        fun show(): IkLoadingDialog = build().also { it.show() }
    }
}
