/*
 * Relative layout base that inflates the subclass's layout into itself and then calls initView,
 * both during construction, so before subclass property initialisers run.
 */
package com.quavatro.ingkee.base.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

abstract class CustomBaseViewRelative @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        initView()
    }

    abstract fun getLayoutId(): Int

    open fun initView() {
    }
}
