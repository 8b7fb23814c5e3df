/*
 * Builds a focusable popup that closes on outside touches or when its inflated tips layout is
 * tapped. The constructor inflates the content first, because updateSize measures contentView. It
 * then sets the touch flags, background and animation style.
 */
package com.galleza.shayla.link.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.quavatro.meelivevideo.R

/**
 * 任务提示
 */
class TaskTipsPopup(mContext: Context) : PopupWindow(mContext) {

    var context: Context = mContext

    init {
        initContentView()
        isTouchable = true
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(BitmapDrawable(context.resources, null as Bitmap?))
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        animationStyle = com.galleza.shayla.R.style.menu_tab_anim_style
        setBackgroundDrawable(context.resources.getDrawable(R.color.inke_color_29))
        updateSize()
    }

    private fun initContentView() {
        //布局
        val view = LayoutInflater.from(context).inflate(com.galleza.shayla.R.layout.layout_question_tips, null)
        contentView = view
        contentView = view
        // Tapping anywhere on the content closes the popup through dismiss.
        contentView.setOnClickListener {
            dismiss()
        }
    }

    private fun updateSize() {
        //获取视图的完美宽高
        contentView.measure(0, 0)
        width = contentView.measuredWidth
        height = contentView.measuredHeight
    }

    override fun dismiss() {
        super.dismiss()
    }

}
