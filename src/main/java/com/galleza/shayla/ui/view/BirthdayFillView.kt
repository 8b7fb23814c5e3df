/*
 * Collects a birth date typed into separate year, month and day fields, and enables the next-page
 * button only when all three pass range checks against today's date. Each field's TextWatcher
 * copies its trimmed text into year, month or day, validates it, may move focus forward, and
 * refreshes the button. Focus listeners send the user back to the earliest invalid field, and
 * backspace on an empty field jumps back one field. On click, the field texts are zero-padded into
 * a year-month-day string and handed to the listener.
 */
package com.galleza.shayla.ui.view

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.device.KeyboardUtil
import app.image.ImageHelper
import app.util.ResourceUtil
import app.toast.ToastUtil
import com.galleza.shayla.LoginBirthClick
import com.galleza.shayla.R
import java.util.Calendar

class BirthdayFillView(context: Context, attributeSet: AttributeSet) : BaseEditUserInfoView(context, attributeSet),
    View.OnClickListener, View.OnKeyListener {

    private var birthdayListener: ((String) -> Unit)? = null

    /**
     * Trimmed text as last seen by each TextWatcher; the validators read these, not the EditTexts.
     */
    private var year = ""
    private var month = ""
    private var day = ""

    private lateinit var calendar: Calendar
    /**
     * Captured once at construction, so every check compares against the date the view was
     * created.
     */
    private var currentYear = 0
    private var currentMonth = 0
    private var currentDay = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.fr_birthday_fill, this, true)
        findViewById<Button>(R.id.next_page).setOnClickListener(this)

        calendar = Calendar.getInstance()
        currentYear = calendar.get(Calendar.YEAR)
        currentMonth = calendar.get(Calendar.MONTH) // 0-indexed
        currentDay = calendar.get(Calendar.DATE)

        findViewById<EditText>(R.id.birth_year).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                year = findViewById<EditText>(R.id.birth_year).text?.trim()?.toString() ?: "0"
                // Four characters advance focus even when the year is out of range, e.g. 1899; the
                // month focus listener then sends focus back with a toast.
                if (isYearValid() || year.length == 4) {
                    findViewById<EditText>(R.id.birth_month).requestFocus()
                }
                updateNextButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<EditText>(R.id.birth_month).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                month = findViewById<EditText>(R.id.birth_month).text?.trim()?.toString() ?: "0"
                // A typed 1 may still become 10 to 12, so focus jumps to day only for months 2 and
                // above. An invalid month, including a cleared field, shows the toast.
                if (isMonthValid()) {
                    if (month.toInt() >= 2) {
                        findViewById<EditText>(R.id.birth_day).requestFocus()
                    }
                } else {
                    ToastUtil.show(ResourceUtil.getString(R.string.please_check_month_and_fill))
                }
                updateNextButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<EditText>(R.id.birth_month).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus && !isYearValid()) {
                findViewById<EditText>(R.id.birth_year).requestFocus()
                findViewById<EditText>(R.id.birth_year).setSelection(findViewById<EditText>(R.id.birth_year).text?.length ?: 0)
                ToastUtil.show(ResourceUtil.getString(R.string.please_add_correct_year_and_fill))
            }
        }
        findViewById<EditText>(R.id.birth_day).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                day = findViewById<EditText>(R.id.birth_day).text?.trim()?.toString() ?: "0"

                // The toast fires on any day edit that leaves an invalid date, including clearing
                // the field.
                if (!isFullDateValid()) {
                    ToastUtil.show(ResourceUtil.getString(R.string.please_check_day_and_fill))
                }

                updateNextButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Year is checked before month, so focus lands on the earliest invalid field.
        findViewById<EditText>(R.id.birth_day).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (!isYearValid()) {
                    findViewById<EditText>(R.id.birth_year).requestFocus()
                    findViewById<EditText>(R.id.birth_year).setSelection(findViewById<EditText>(R.id.birth_year).text?.length ?: 0)
                    ToastUtil.show(ResourceUtil.getString(R.string.please_add_correct_year_and_fill))
                } else if (!isMonthValid()) {
                    findViewById<EditText>(R.id.birth_month).requestFocus()
                    findViewById<EditText>(R.id.birth_month).setSelection(findViewById<EditText>(R.id.birth_month).text?.length ?: 0)
                    ToastUtil.show(ResourceUtil.getString(R.string.please_check_month_and_fill))
                }
            }
        }
        // Only month and day need backspace handling; year is the first field and has nowhere to
        // go back to.
        findViewById<EditText>(R.id.birth_month).setOnKeyListener(this)
        findViewById<EditText>(R.id.birth_day).setOnKeyListener(this)
    }

    /**
     * Pads a one-digit day, e.g. 7 becomes 07; text of two or more characters is returned as is.
     */
    private fun getDayInMonth(): String {
        return if (findViewById<EditText>(R.id.birth_day).text.toString().length > 1) {
            findViewById<EditText>(R.id.birth_day).text.toString()
        } else {
            "0" + findViewById<EditText>(R.id.birth_day).text
        }

    }

    /**
     * Same padding rule as the day, e.g. 3 becomes 03.
     */
    private fun getMonth(): String {
        return if (findViewById<EditText>(R.id.birth_month).text.toString().length > 1) {
            findViewById<EditText>(R.id.birth_month).text.toString()
        } else {
            "0" + findViewById<EditText>(R.id.birth_month).text

        }
    }

    private fun getYear(): String {
        return findViewById<EditText>(R.id.birth_year).text.toString()
    }

    /**
     * Exactly four digits, no leading zero, between 1920 and the current year inclusive.
     */
    private fun isYearValid() = year.isNotEmpty() && ImageHelper.isNumeric(year) && year.length == 4 && !year.startsWith("0") && year.toInt() >= 1920 && year.toInt() <= currentYear

    /**
     * In the current year the month is capped at today's month, with +1 because currentMonth is
     * 0-based; other years allow 1 to 12. E.g. in June (currentMonth 5), month 7 of this year
     * fails.
     */
    private fun isMonthValid() = if (!ImageHelper.isNumeric(year) || !ImageHelper.isNumeric(month)) {
        false
    } else {
        val yearI = if (year.isEmpty()) 0 else year.toInt()
        val monthI = if (month.isEmpty()) 0 else month.toInt()
        month.isNotEmpty() && monthI >= 1 && (yearI == currentYear && (monthI <= currentMonth + 1) || yearI != currentYear && monthI <= 12)
    }

    /**
     * False unless all three are numeric and day is at least 1. For the current year and month,
     * day may not exceed today. Otherwise each flag passes unless its month rule applies: at most
     * 31 always, 30 for April, June, September and November, 29 for February, 28 for February when
     * the year isn't divisible by 4. E.g. 2001-02-29 fails has28Days, while 2004-02-29 passes.
     */
    private fun isFullDateValid(): Boolean {
        var result = false
        if (ImageHelper.isNumeric(year) && ImageHelper.isNumeric(month) && ImageHelper.isNumeric(day)) {
            val yearI = if (year.isEmpty()) 0 else year.toInt()
            val monthI = if (month.isEmpty()) 0 else month.toInt()
            val dayOfMonthI = if (day.isEmpty()) 0 else day.toInt()
            result = if (day.isEmpty() || dayOfMonthI < 1) {
                false
            } else if (yearI == currentYear && monthI == currentMonth + 1) { // 当前年月
                dayOfMonthI <= currentDay
            } else {
                val has31Days = dayOfMonthI <= 31
                val has30Days = !intArrayOf(4, 6, 9, 11).contains(monthI) || dayOfMonthI <= 30
                val has29Days = monthI != 2 || dayOfMonthI <= 29 // 闰二月
                val has28Days = monthI != 2 || yearI % 4 == 0 || dayOfMonthI <= 28 // 平二月
                has31Days && has30Days && has29Days && has28Days
            }
        }

        return result
    }

    private fun updateNextButton() {
        // All three checks run after an edit to any field, so changing the year can disable a date
        // that was valid before.
        findViewById<Button>(R.id.next_page).isEnabled = isYearValid() && isMonthValid() && isFullDateValid()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.next_page -> {
                LoginBirthClick().send()
                // The cast requires this view's context to be an Activity.
                KeyboardUtil.hideKeyboard(context as Activity, windowToken)
                // Built from the EditText text rather than the trimmed fields, e.g. 1995, 3 and 7
                // give 1995-03-07.
                birthdayListener?.invoke("${getYear()}-${getMonth()}-${getDayInMonth()}")
            }
        }
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        when (v?.id) {
            R.id.birth_month -> {
                // The key action isn't checked, so this runs on both key down and key up.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (findViewById<EditText>(R.id.birth_month).text.isNullOrBlank()) {
                        findViewById<EditText>(R.id.birth_year).requestFocus()
                        findViewById<EditText>(R.id.birth_year).setSelection(findViewById<EditText>(R.id.birth_year).text?.length ?: 0)
                    }
                }
            }
            R.id.birth_day -> {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (findViewById<EditText>(R.id.birth_day).text.isNullOrBlank()) {
                        findViewById<EditText>(R.id.birth_month).requestFocus()
                        findViewById<EditText>(R.id.birth_month).setSelection(findViewById<EditText>(R.id.birth_month).text?.length ?: 0)
                    }
                }
            }
        }
        // Returning false leaves the key unconsumed, so the EditText still performs the deletion
        // itself.
        return false
    }


    fun setOnSelectBirthday(onSelectBirthday: (String) -> Unit) {
        this.birthdayListener = onSelectBirthday
    }
}
