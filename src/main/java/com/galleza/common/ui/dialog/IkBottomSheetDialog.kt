/*
 * Builds a material bottom sheet from a list of Option text rows plus an optional cancel row, all
 * laid out in a white vertical LinearLayout. The setters on MenuBuilder only record options and
 * listeners. build() creates the views and wires each row's tap to a lambda that reads the
 * builder's listener at tap time. MenuTitleBuilder turns plain titles into rows in the default
 * color.
 */
package com.galleza.common.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet holding a column of text options and an optional cancel row. A tap on an option
 * reports its index to the builder's listener and leaves closing the sheet to it; the cancel row
 * closes the sheet first. The views are built in code.
 */
class IkBottomSheetDialog private constructor(context: Context) : BottomSheetDialog(context) {

    /**
     * Holds the text and ARGB color of one row; MenuItem and Item add nothing, so any of them can
     * be passed where an Option list is expected.
     */
    open class Option(val text: String, val textColor: Int)

    open class MenuItem(text: String, textColor: Int) : Option(text, textColor)

    class Item(text: String, textColor: Int) : MenuItem(text, textColor)

    fun interface OnOptionClickListener {
        fun onOptionSelected(dialog: DialogInterface, index: Int)
    }

    /**
     * Both sub-interfaces inherit onOptionSelected unchanged, so a lambda written for either one
     * is accepted as an OnOptionClickListener.
     */
    fun interface OnMenuClickListener : OnOptionClickListener

    fun interface OnItemClickListener : OnOptionClickListener

    open class MenuBuilder(private val context: Context) {
        private val options = ArrayList<Option>()
        private var listener: OnOptionClickListener? = null
        private var cancel: Option? = null
        private var cancelListener: DialogInterface.OnClickListener? = null

        /**
         * Replaces rather than appends: earlier options are cleared, and the items are copied into
         * the builder's own list, so later edits to the caller's list do not reach it.
         */
        fun setItems(items: List<Option>, listener: OnOptionClickListener?) = apply {
            options.clear()
            options.addAll(items)
            this.listener = listener
        }

        fun setMenuItems(items: List<Option>, listener: OnOptionClickListener?) = setItems(items, listener)

        fun menuList(items: List<Option>, listener: OnOptionClickListener?) = setItems(items, listener)

        fun setCancel(text: String, textColor: Int, listener: DialogInterface.OnClickListener?) = apply {
            cancel = Option(text, textColor)
            cancelListener = listener
        }

        fun setCancel(text: String, listener: DialogInterface.OnClickListener?) =
            setCancel(text, DEFAULT_TEXT_COLOR, listener)

        fun setCancelButton(text: String, textColor: Int, listener: DialogInterface.OnClickListener?) =
            setCancel(text, textColor, listener)

        fun setCancelButton(text: String, listener: DialogInterface.OnClickListener?) =
            setCancel(text, listener)

        fun setCancelItem(text: String, textColor: Int, listener: DialogInterface.OnClickListener?) =
            setCancel(text, textColor, listener)

        /**
         * Rows come out in option order with 1-pixel dividers between them, then an 8dp divider
         * and the cancel row. For three options plus cancel, the column is option, divider,
         * option, divider, option, gap, cancel.
         */
        fun build(): IkBottomSheetDialog {
            val dialog = IkBottomSheetDialog(context)
            val column = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.WHITE)
            }
            options.forEachIndexed { index, option ->
                if (index > 0) column.addView(divider(1))
                // The captured index is the option's position in the list. The listener field is
                // read at tap time, so a listener set by a later setItems call is the one invoked.
                column.addView(row(option) { listener?.onOptionSelected(dialog, index) })
            }
            cancel?.let { option ->
                column.addView(divider(dp(8)))
                column.addView(row(option) {
                    // The sheet is dismissed before the cancel listener runs, and that listener
                    // receives BUTTON_NEGATIVE as which.
                    dialog.dismiss()
                    cancelListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                })
            }
            dialog.setContentView(column)
            return dialog
        }

        fun create(): IkBottomSheetDialog = build()

        fun show(): IkBottomSheetDialog = build().also { it.show() }

        /**
         * Converts dp to pixels and truncates the result; at density 2.0, dp(50) gives 100 and
         * dp(8) gives 16.
         */
        private fun dp(value: Int): Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics
        ).toInt()

        private fun divider(height: Int) = View(context).apply {
            setBackgroundColor(DIVIDER_COLOR)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        }

        private fun row(option: Option, onClick: () -> Unit) = TextView(context).apply {
            text = option.text
            setTextColor(option.textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50))
            setOnClickListener { onClick() }
        }
    }

    class MenuTitleBuilder(context: Context) : MenuBuilder(context) {

        fun setMenus(titles: List<String>, listener: OnOptionClickListener?) =
            setItems(titles.map { MenuItem(it, DEFAULT_TEXT_COLOR) }, listener)

        fun addMenus(titles: List<String>, listener: OnOptionClickListener?) = setMenus(titles, listener)
    }

    companion object {
        private const val DEFAULT_TEXT_COLOR = 0xFF333333.toInt()
        private const val DIVIDER_COLOR = 0xFFF2F2F2.toInt()
    }
}
