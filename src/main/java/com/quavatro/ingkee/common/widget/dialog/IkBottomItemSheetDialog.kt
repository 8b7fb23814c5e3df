/*
 * A bottom-sheet dialog lists text items above a cancel button. The init block sets the content
 * view and adapter, then bindItems pushes titles and a tap callback into the adapter. Builder
 * collects titles and window options. Its create() method wires each tap to the caller's callback
 * together with the dialog itself, so the caller can dismiss it, and applies outside-touch,
 * dismiss-listener and dim settings.
 */
package com.quavatro.ingkee.common.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.R
import kotlinx.android.synthetic.main.dialog_ikbottom_item_sheet.*

/**
 * item 列表弹窗
 */
class IkBottomItemSheetDialog(context: Context) : IkSafeShowBottomSheetDialog(context),
    View.OnClickListener {
    private val titles = mutableListOf<String>()
    private var adapter: BottomSheetItemAdapter? = null

    init {
        // The content view must be set before initViews, because item_recyclerview and txt_cancel
        // are looked up in it.
        setContentView(R.layout.dialog_ikbottom_item_sheet)
        adapter = BottomSheetItemAdapter(context)
        initViews()
    }

    private fun initViews() {
        item_recyclerview.layoutManager = SafeLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        item_recyclerview.adapter = adapter
        txt_cancel.setOnClickListener(this)
    }

    // This replaces both the previous titles and the callback, so calling it again rebuilds the
    // list.
    fun bindItems(arrayTitle: List<String>, itemClick: ((Int, View, String) -> Unit)) {
        titles.clear()
        titles.addAll(arrayTitle)
        adapter?.setItems(titles)
        adapter?.itemClickListener = itemClick
    }

    // Only txt_cancel is registered with this listener, so any other id falls through and nothing
    // happens.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_cancel -> dismiss()
        }
    }

    class Builder(
        private val context: Context,
        val itemClick: ((Int, View, IkBottomItemSheetDialog) -> Unit),
    ) {
        private val titles = mutableListOf<String>()
        private var canceledOnTouchOutside = true
        /**
         * The value -1f lies outside 0..1, so create() leaves the window's default dim untouched.
         */
        private var dimAmount = -1f
        private var dismissListener: DialogInterface.OnDismissListener? = null

        fun setTitles(arrayTitle: List<String>): Builder {
            titles.clear()
            titles.addAll(arrayTitle)
            return this
        }

        fun create(): IkBottomItemSheetDialog {
            val dialog = IkBottomItemSheetDialog(context).apply {
                // The tapped title s is dropped; the callback receives the position, the row view
                // and this dialog.
                bindItems(this@Builder.titles) { i, view, s ->
                    itemClick.invoke(i, view, this@apply)
                }
                setCanceledOnTouchOutside(canceledOnTouchOutside)
                setOnDismissListener(dismissListener)
                // For example, 0.5f is written back through window.attributes, which applies it,
                // and FLAG_DIM_BEHIND turns the dim on.
                if (dimAmount in 0f..1f) {
                    val attributes = window?.attributes
                    attributes?.dimAmount = dimAmount
                    window?.attributes = attributes
                    window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
            }
            return dialog
        }
    }
}
