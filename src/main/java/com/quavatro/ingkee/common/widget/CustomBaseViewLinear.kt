/*
 * Linear layout base that inflates the subclass layout into itself, then calls initView and
 * initViews in that order, all before subclass properties are initialised.
 */
package com.quavatro.ingkee.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

abstract class CustomBaseViewLinear @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        initView()
        initViews()
    }

    abstract fun getLayoutId(): Int

    open fun initView() {
    }

    open fun initViews() {
    }
}
