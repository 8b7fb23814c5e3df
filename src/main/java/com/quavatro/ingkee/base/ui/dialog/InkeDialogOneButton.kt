/*
 * Builds a rounded white dialog in code, with a centred message, a one-pixel divider and a single
 * full-width button under it. The window is centred, wraps its height and is 80 dp narrower than
 * the screen. A button click goes to the confirm listener when one is set, and that listener then
 * has to dismiss the dialog itself. With no listener, the click just dismisses the dialog.
 */
package com.quavatro.ingkee.base.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

open class InkeDialogOneButton(context: Context) : CommonDialog(context) {

    interface OnConfirmListener {
        fun onConfirm(dialog: Dialog)
    }

    private val contentView: TextView
    /**
     * Protected, so subclasses can reach and restyle the button directly; its click handler is
     * attached once in init.
     */
    protected val buttonView: TextView
    /**
     * Null by default and read at click time, so it can be set or replaced at any point after
     * construction.
     */
    private var confirmListener: OnConfirmListener? = null

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dp(12f).toFloat()
        }

        contentView = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#FF666666"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setPadding(dp(20f), dp(20f), dp(20f), dp(20f))
        }
        root.addView(contentView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        root.addView(View(context).apply { setBackgroundColor(Color.parseColor("#FFEEEEEE")) },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))

        buttonView = TextView(context).apply {
            gravity = Gravity.CENTER
            text = "确定"
            setTextColor(Color.parseColor("#FF333333"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        root.addView(buttonView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48f)))
        buttonView.setOnClickListener {
            val listener = confirmListener
            if (listener != null) {
                listener.onConfirm(this)
            } else {
                dismiss()
            }
        }

        setContentView(root)
        window?.let {
            val attributes = it.attributes
            // Example: on a 1080 px wide screen at density 3, the window is 1080 - 240 = 840 px
            // wide. With no window, sizing is skipped.
            attributes.width = context.resources.displayMetrics.widthPixels - dp(80f)
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.CENTER
            it.attributes = attributes
        }
    }

    /**
     * Converts dp to pixels with the current display density and truncates the fraction, so
     * subclasses can size their views the same way.
     */
    protected fun dp(value: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()

    fun setContent(content: CharSequence?) {
        contentView.text = content
    }

    open fun setButtonText(text: CharSequence?) {
        buttonView.text = text
    }

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        confirmListener = listener
    }
}
