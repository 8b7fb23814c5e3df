package com.galleza.shayla

import android.os.Bundle
import com.galleza.shayla.base.BaseActivity
import com.quavatro.ingkee.common.widget.view.CommonTitleBar

abstract class BaseSettingActivity : BaseActivity() {
    var titleBar: CommonTitleBar ?= null

    abstract fun getLayoutResId(): Int
    open fun initBar() {
        titleBar = findViewById(R.id.title_bar)
        // The left button and back both go through finishPage, so overriding it covers both exits.
        titleBar?.setLeftClick { finishPage() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finishPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initBar looks up title_bar; without one, titleBar stays
        // null.
        setContentView(getLayoutResId())
        initBar()
    }

    open fun finishPage() {
        finish()
    }
}
