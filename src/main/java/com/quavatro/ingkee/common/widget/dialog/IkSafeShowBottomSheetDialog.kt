/*
 * Keeps the view passed to each setContentView overload so contentView can return it. show does
 * nothing when the context resolves to an activity that is finishing or destroyed. The layout-id
 * overload inflates without a parent, so the layout's root layout params are dropped. findViewById
 * forwards to the superclass with an unchecked cast to the requested view type.
 */
package com.quavatro.ingkee.common.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet that is shown only while its activity is alive. contentView is the view given to
 * setContentView, already placed in the sheet.
 */
open class IkSafeShowBottomSheetDialog @JvmOverloads constructor(context: Context?, theme: Int = 0) :
    BottomSheetDialog(context!!, theme) {

    private var content: View? = null

    val contentView: View
        get() = content ?: throw IllegalStateException("setContentView has not been called")

    override fun setContentView(layoutResID: Int) {
        setContentView(layoutInflater.inflate(layoutResID, null))
    }

    override fun setContentView(view: View) {
        content = view
        super.setContentView(view)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        content = view
        super.setContentView(view, params)
    }

    /**
     * Unwraps ContextWrapper layers until it finds an Activity. It returns null for any context
     * chain with no Activity in it.
     */
    private fun hostActivity(): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    override fun show() {
        val activity = hostActivity()
        // When no activity is found, the dialog is shown anyway.
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) return
        super.show()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id) as T
}
