/*
 * Shows a popup above an anchor view that lists gift quantities, each with a description, and
 * reports the one the user taps. updateItems rebuilds the rows from a fixed list, keeps only
 * counts up to a maximum, marks the selected count and measures the result. showAtAnchor uses that
 * measured size to center the popup above the anchor, so updateItems must run before it. Each
 * row's click handler passes its count to the callback set with setOnNumSelected and then
 * dismisses the popup.
 */
package com.galleza.shayla.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.media.bindJob
import app.media.bindJobOnView
import lib.common.core.utils.ui.screen.ScreenUtils
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.R
import com.galleza.shayla.util.dpToPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * controlView is only the initial content; init replaces it with container.
 */
class GiftNumSelectPopupWindow(context: Context, controlView: View, isCompact: Boolean) : PopupWindow(controlView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) {
    private var onNumSelected: ((Int) -> Unit)? = null
    private val container: LinearLayout = View.inflate(context, R.layout.gift_num_layout, null) as LinearLayout
    private val itemHeight = ScreenUtils.dp2px(context, 35f)
    private var contentHeight = 0
    private var contentWidth = 0
    /**
     * Both lists run from largest to smallest count, and updateItems keeps that order for the rows
     * from top to bottom.
     */
    private val gifts = if(isCompact) {
        listOf(
                GiftNumBean(5, "\u543e\u5fc3\u6240\u7231"),
                GiftNumBean(3, "\u4e09\u751f\u6709\u4f60"),
                GiftNumBean(1, "\u4e00\u5fc3\u4e00\u610f")
        )
    } else {
        listOf(
                GiftNumBean(3344, "\u751f\u751f\u4e16\u4e16"),
                GiftNumBean(1314, "\u4e00\u751f\u4e00\u4e16"),
                GiftNumBean(520, "\u6211\u7231\u4f60"),
                GiftNumBean(188, "\u8981\u62b1\u62b1"),
                GiftNumBean(99, "\u957f\u957f\u4e45\u4e45"),
                GiftNumBean(30, "\u60f3\u4f60"),
                GiftNumBean(10, "\u5341\u5168\u5341\u7f8e"),
                GiftNumBean(1, "\u4e00\u5fc3\u4e00\u610f")
        )
    }
    /**
     * 0 matches no entry in either list, so no row is marked until updateItems receives a listed
     * count.
     */
    private var selectedNum = 0

    init {
        isOutsideTouchable = true
        contentView = container
    }

    fun createItemView(bean: GiftNumBean) : View {
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight)
        val view = View.inflate(container.context, R.layout.gift_num_item_layout, null)
        view.updateItem(bean)
        container.addView(view, layoutParams)
        return view
    }

    fun updateItems(selectNum: Int, maxNum: Int) : GiftNumSelectPopupWindow {
        selectedNum = selectNum
        container.removeAllViews()
        for (bean in gifts) {
            // With the full list and a maxNum of 100, only 99, 30, 10 and 1 pass, which gives four
            // rows.
            if(bean.num <= maxNum) {
                val view = createItemView(bean)
                view.updateItem(bean)
            }
        }
        // Two or more rows get separate top and bottom backgrounds, a single row gets
        // bubble_tooltip_bg, and with no rows no background is set.
        if(container.childCount > 1) {
            container.getChildAt(0).setBackgroundResource(R.drawable.gift_num_item_top_bg_shape)
            container.getChildAt(container.childCount - 1).setBackgroundResource(R.drawable.gift_num_bottom_bg_shape)
        } else if(container.childCount > 0) {
            container.getChildAt(0).setBackgroundResource(R.drawable.bubble_tooltip_bg)
        }

        // Zero specs are UNSPECIFIED in both directions, so the container reports its natural
        // size, which showAtAnchor needs for positioning.
        container.measure(0, 0)
        contentHeight = container.measuredHeight
        contentWidth = container.measuredWidth
        return this
    }

    fun setOnNumSelected(callback: (Int) -> Unit): GiftNumSelectPopupWindow {
        onNumSelected = callback
        return this
    }

    fun showAtAnchor(anchor: View) {
        val pos = IntArray(2)
        anchor.getLocationInWindow(pos)
        // Centers the popup on the anchor and places it 10 dp above. An anchor at x 100 that is 80
        // wide, with a popup 200 wide, gives x = 100 + 40 - 100 = 40.
        showAtLocation(anchor, Gravity.NO_GRAVITY, pos[0] + anchor.width / 2 - contentWidth / 2, pos[1] - contentHeight - 10.dpToPx())
    }

    fun View.updateItem(bean: GiftNumBean) {
        val numText = this.findViewById<TextView>(R.id.giftNum)
        val descText = this.findViewById<TextView>(R.id.giftNumDescription)
        numText.text = bean.num.toString()
        descText.text = bean.description
        val isSelected = this@GiftNumSelectPopupWindow.selectedNum == bean.num
        this.isSelected = isSelected
        numText.isSelected = isSelected
        descText.isSelected = isSelected

        this.bindJob()
        this.setOnClickListener {
            // Fast repeated taps are ignored; otherwise the callback runs on the main thread
            // before the popup is dismissed.
            if(ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                onNumSelected?.invoke(bean.num)
                dismiss()
            }.bindJobOnView(it)
        }
    }

    data class GiftNumBean(
        val num: Int,
        val description: String
    )
}
