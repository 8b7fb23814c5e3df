/*
 * Three number pickers for year, month and day side by side; the month is 1-based. Every change
 * first re-limits the ranges so that no date after the max date and no day past the month's end
 * can be picked, then reports the date to the listener. Years start at 1900.
 */
package com.quavatro.ingkee.common.widget.datepicker.date

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar

open class DatePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun interface OnDateSelectedListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    private val yearPicker = NumberPicker(context)
    private val monthPicker = NumberPicker(context)
    private val dayPicker = NumberPicker(context)
    private var listener: OnDateSelectedListener? = null
    /**
     * Defaults to the moment of construction; setMaxDate replaces it.
     */
    private var maxDate: Calendar = Calendar.getInstance()

    val year: Int get() = yearPicker.value
    val month: Int get() = monthPicker.value
    val day: Int get() = dayPicker.value

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        listOf(yearPicker, monthPicker, dayPicker).forEach { picker ->
            picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            addView(picker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        yearPicker.minValue = MIN_YEAR
        monthPicker.minValue = 1
        dayPicker.minValue = 1
        // Sets the ranges before any value is assigned, because NumberPicker clamps each value to
        // its current range.
        applyRanges()
        val today = Calendar.getInstance()
        yearPicker.value = today[Calendar.YEAR]
        monthPicker.value = today[Calendar.MONTH] + 1
        // Runs again once year and month are set, so the day range fits today's month before the
        // day is assigned, with its end capped at today's date.
        applyRanges()
        dayPicker.value = today[Calendar.DAY_OF_MONTH]
        // Applies the ranges first so that the reported values are already clamped. Example:
        // moving from March 31 to February in 2023 lowers the day max to 28, which pulls the day
        // down to 28.
        val onChange = NumberPicker.OnValueChangeListener { _, _, _ ->
            applyRanges()
            notifySelected()
        }
        yearPicker.setOnValueChangedListener(onChange)
        monthPicker.setOnValueChangedListener(onChange)
        dayPicker.setOnValueChangedListener(onChange)
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener?) {
        this.listener = listener
    }

    /**
     * Read in the default time zone. The ranges shrink at once, but the listener is not called.
     */
    fun setMaxDate(maxDateMillis: Long) {
        maxDate = Calendar.getInstance().apply { timeInMillis = maxDateMillis }
        applyRanges()
    }

    /**
     * [month] is 1-based.
     */
    open fun setDate(year: Int, month: Int, day: Int) {
        // Each part is followed by applyRanges, so the next part is clamped against the ranges for
        // the new year and month. Out-of-range input is clamped, not rejected. Example:
        // setDate(2023, 2, 30) ends on February 28.
        yearPicker.value = year
        applyRanges()
        monthPicker.value = month
        applyRanges()
        dayPicker.value = day
        applyRanges()
        notifySelected()
    }

    private fun applyRanges() {
        val maxYear = maxDate[Calendar.YEAR]
        yearPicker.maxValue = maxYear
        // In the max year, the months stop at the max date's month, converted from Calendar's
        // 0-based month.
        monthPicker.maxValue = if (yearPicker.value == maxYear) maxDate[Calendar.MONTH] + 1 else 12
        // clear() drops the current time fields so that only the set date counts. This gives the
        // month length, e.g. 29 for February 2024.
        val daysInMonth = Calendar.getInstance().apply {
            clear()
            set(yearPicker.value, monthPicker.value - 1, 1)
        }.getActualMaximum(Calendar.DAY_OF_MONTH)
        // The day is capped at the max date's day only in the max year and month.
        dayPicker.maxValue =
            if (yearPicker.value == maxYear && monthPicker.value == maxDate[Calendar.MONTH] + 1) {
                minOf(daysInMonth, maxDate[Calendar.DAY_OF_MONTH])
            } else {
                daysInMonth
            }
    }

    /**
     * Open so subclasses can change or extend what is reported.
     */
    protected open fun notifySelected() {
        listener?.onDateSelected(year, month, day)
    }

    companion object {
        private const val MIN_YEAR = 1900
    }
}
