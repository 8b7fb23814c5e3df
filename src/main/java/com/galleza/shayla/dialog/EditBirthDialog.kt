/*
 * A full-height bottom sheet for entering a birthday in three fields (year, month, day), each
 * checked as it is typed against the current date, which is read once from Calendar during setup.
 * The three text watchers write yearValid, monthValid and dayValid, and after each change they
 * pass the conjunction of the three to the title bar's setRightSelect. Focus listeners on month
 * and day send focus back to the first earlier field that is still invalid, while an accepted
 * field moves focus forward. The right title action opens a WarningTipsDialog. Its first callback
 * sends EditCheckPopupClick with 1, passes year-month-day to mOnSelectBirthday and dismisses; its
 * second only sends the event with 0.
 */
package com.galleza.shayla.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.galleza.shayla.R
import com.galleza.shayla.track.EditCheckPopupClick
import com.quavatro.ingkee.common.widget.InkeEditText
import com.quavatro.ingkee.common.widget.dialog.IkBottomSheetMatchHeightDialog
import com.quavatro.ingkee.common.widget.view.CommonTitleBar
import app.device.KeyboardUtil
import app.util.ResourceUtil
import lib.common.core.utils.ui.screen.ScreenUtils
import app.toast.ToastUtil
import java.util.Calendar

class EditBirthDialog(context: Context, val mOnSelectBirthday: ((day: String) -> Unit)?) :
    IkBottomSheetMatchHeightDialog(context) {
    /**
     * Assigned in initView before any watcher is added, so it is never null when a watcher runs
     * and the ?: defaults there are not reached.
     */
    private var calendar: Calendar? = null
    /**
     * Each flag is written only by the watcher of its own field. All three must be true for
     * setRightSelect(true), and the focus listeners read the year and month flags.
     */
    private var yearValid = false
    private var monthValid = false
    private var dayValid = false

    init {
        setContentView(R.layout.dialog_edit_birth)
        contentView.apply {
            layoutParams.height = ScreenUtils.getScreenHeight(context)
        }
        initView()
    }

    /**
     * Hides the keyboard through the year field before the base dismiss, so both the left action
     * and the confirm callback take the keyboard down.
     */
    override fun dismiss() {
        KeyboardUtil.hideSoftInput(findViewById<InkeEditText>(R.id.birth_year), context)
        super.dismiss()
    }

    /**
     * Pads a one-character day with a leading zero, e.g. "7" becomes "07"; an empty field gives
     * "0".
     */
    private fun readDay(): String {
        return if (findViewById<InkeEditText>(R.id.birth_day).text.toString().length > 1) {
            findViewById<InkeEditText>(R.id.birth_day).text.toString()
        } else {
            "0${findViewById<InkeEditText>(R.id.birth_day).text}"
        }
    }

    /**
     * Pads the month the same way: "3" gives "03", while "12" stays as typed.
     */
    private fun readMonth(): String {
        return if (findViewById<InkeEditText>(R.id.birth_month).text.toString().length > 1) {
            findViewById<InkeEditText>(R.id.birth_month).text.toString()
        } else {
            "0${findViewById<InkeEditText>(R.id.birth_month).text}"
        }
    }

    /**
     * The year is returned as typed, with no padding or trimming.
     */
    private fun readYear(): String {
        return findViewById<InkeEditText>(R.id.birth_year).text.toString()
    }

    fun initView() {
        findViewById<CommonTitleBar>(R.id.nick_edit_title).setLeftClick {
            dismiss()
        }

        findViewById<CommonTitleBar>(R.id.nick_edit_title).setRightClick {
            // The birthday is reported only from inside WarningTipsDialog's first callback, so
            // closing that dialog through the second callback leaves this one open.
            WarningTipsDialog(
                it.context,
                ResourceUtil.getString(
                    R.string.age_for_chat,
                    ResourceUtil.getString(R.string.verfiy_age_birthday)
                ),
                {
                    EditCheckPopupClick(
                        1,
                        "birthday"
                    ).send()
                    // Example: year 1995, month "3" and day "7" are passed as "1995-03-07".
                    mOnSelectBirthday?.invoke(readYear() + "-" + readMonth() + "-" + readDay())
                    dismiss()
                },
                {
                    EditCheckPopupClick(
                        0,
                        "birthday"
                    ).send()
                },
                true
            ).show()
        }

        // Posting on the view delays showing the keyboard by 300 ms and runs the call on that
        // view's thread.
        findViewById<InkeEditText>(R.id.birth_year).postDelayed({
            KeyboardUtil.showSoftInput(context, findViewById<InkeEditText>(R.id.birth_year))
        }, 300)

        // The year is the first field, so there is no earlier field to send focus back to and its
        // listener does nothing.
        findViewById<InkeEditText>(R.id.birth_year).onFocusChangeListener = EmptyFocusListener

        findViewById<InkeEditText>(R.id.birth_month).onFocusChangeListener =
            object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        // The month cannot keep focus while the year is invalid: focus returns to
                        // the year, with a toast.
                        if (!yearValid) {
                            findViewById<InkeEditText>(R.id.birth_year).requestFocus()
                            ToastUtil.showToast(ResourceUtil.getString(R.string.invalid_year))
                        }
                    }
                }
            }

        findViewById<InkeEditText>(R.id.birth_day).onFocusChangeListener =
            object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        // The checks run in field order, so only the first invalid earlier field
                        // gets focus and a toast.
                        if (!yearValid) {
                            findViewById<InkeEditText>(R.id.birth_year).requestFocus()
                            ToastUtil.showToast(ResourceUtil.getString(R.string.invalid_year))
                        } else if (!monthValid) {
                            findViewById<InkeEditText>(R.id.birth_month).requestFocus()
                            ToastUtil.showToast(ResourceUtil.getString(R.string.invalid_month))
                        }
                    }
                }
            }

        calendar = Calendar.getInstance()

        findViewById<InkeEditText>(R.id.birth_year).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(e: Editable?) {
                val inputYear = findViewById<InkeEditText>(R.id.birth_year).text.toString().trim()
                val currentYear = calendar?.get(Calendar.YEAR) ?: 1970
                // The year is judged only at four characters; shorter input marks it invalid.
                // A leading zero or a year after the current one is rejected. An accepted
                // year moves focus to the month.
                if (inputYear.length == 4) {
                    if (inputYear[0] == '0' || inputYear.toInt() > currentYear) {
                        yearValid = false
                        ToastUtil.showToast(ResourceUtil.getString(R.string.invalid_year))
                    } else {
                        yearValid = true
                        findViewById<InkeEditText>(R.id.birth_month).requestFocus()
                    }
                } else {
                    // Under four characters the year stays invalid without a toast, so typing "19"
                    // passes silently.
                    yearValid = false
                }

                findViewById<CommonTitleBar>(R.id.nick_edit_title).setRightSelect(
                    yearValid &&
                            monthValid &&
                            dayValid
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<InkeEditText>(R.id.birth_month).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(e: Editable?) {
                val inputMonth = findViewById<InkeEditText>(R.id.birth_month).text.toString().trim()
                // Clearing the month marks it invalid, shows a toast and returns before the day
                // recheck. dayValid therefore keeps its old value, though setRightSelect is forced
                // false.
                if (inputMonth.isEmpty()) {
                    monthValid = false
                    ToastUtil.showToast(ResourceUtil.getString(R.string.invalid_month))
                    findViewById<CommonTitleBar>(R.id.nick_edit_title).setRightSelect(false)
                    return
                }

                // Calendar.MONTH is zero-based, hence the +1 when it is compared with the typed
                // month.
                val currentMonth = calendar?.get(Calendar.MONTH) ?: 0
                val inputYear =
                    findViewById<InkeEditText>(R.id.birth_year).text.toString().trim().toIntOrNull()
                val currentYear = calendar?.get(Calendar.YEAR)
                // A month later than the current one is rejected only within the current year
                if (inputYear == currentYear && inputMonth.toInt() > (currentMonth + 1)) {
                    // Example: in March Calendar.MONTH is 2, so a month of 4 in the current year
                    // fails because 4 > 3.
                    ToastUtil.showToast(ResourceUtil.getString(R.string.invalid_month))
                    monthValid = false
                } else {
                    // Outside that case, 1 to 12 is valid; 0 is invalid without a toast, and 13 or
                    // more is invalid with one.
                    monthValid = if (inputMonth.toInt() > 12) {
                        ToastUtil.showToast(ResourceUtil.getString(R.string.invalid_month))
                        false
                    } else inputMonth.toInt() > 0

                    // Focus jumps to the day only when no second digit can follow: a single "2" to
                    // "9", or any two characters. A single "1" waits, since 10 to 12 are still
                    // possible.
                    if (monthValid &&
                        (
                                (inputMonth.length == 1 && inputMonth.toInt() > 1) ||
                                        inputMonth.length > 1
                                )
                    ) {
                        findViewById<InkeEditText>(R.id.birth_day).requestFocus()
                    }
                }

                // Re-run the day check so it follows the new month.
                val dayText = findViewById<InkeEditText>(R.id.birth_day).text
                // Replacing the day text with itself fires the day watcher's afterTextChanged,
                // which recomputes dayValid. For example, day 31 becomes invalid when the month
                // changes to 4.
                if (!dayText.isNullOrEmpty()) dayText.replace(0, dayText.length, dayText.toString())

                findViewById<CommonTitleBar>(R.id.nick_edit_title).setRightSelect(
                    yearValid &&
                            monthValid &&
                            dayValid
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<InkeEditText>(R.id.birth_day).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(e: Editable?) {
                val inputDay = findViewById<InkeEditText>(R.id.birth_day).text.toString().trim()
                if (inputDay.isEmpty()) {
                    // An emptied day is marked invalid with a toast and turns setRightSelect off
                    // straight away.
                    dayValid = false
                    ToastUtil.showToast(ResourceUtil.getString(R.string.invalid_day))
                    findViewById<CommonTitleBar>(R.id.nick_edit_title).setRightSelect(false)
                    return
                }

                val currentDay = calendar?.get(Calendar.DATE) ?: 1
                val inputYear =
                    findViewById<InkeEditText>(R.id.birth_year).text.toString().trim().toIntOrNull() ?: 0
                val currentYear = calendar?.get(Calendar.YEAR) ?: 1970
                val inputMonth =
                    findViewById<InkeEditText>(R.id.birth_month).text.toString().trim().toInt()
                val currentMonth = calendar?.get(Calendar.MONTH) ?: 0

                // A day counts as future only when the year and month both match today's, e.g. on
                // the 10th of the current month, 11 fails.
                if (inputYear == currentYear &&
                    inputMonth == (currentMonth + 1) &&
                    inputDay.toInt() > currentDay
                ) {
                    ToastUtil.showToast(ResourceUtil.getString(R.string.invalid_day))
                    dayValid = false
                } else {
                    // Month lengths come next. Over 31 always fails with a toast, below 1 fails
                    // silently, and 31 fails in months 4, 6, 9 and 11.
                    dayValid = if (inputDay.toInt() > 31) {
                        ToastUtil.showToast(ResourceUtil.getString(R.string.invalid_day))
                        false
                    } else if (inputDay.toInt() < 1) {
                        false
                    } else {
                        if (intArrayOf(4, 6, 9, 11).contains(inputMonth) && inputDay.toInt() > 30) {
                            ToastUtil.showToast(ResourceUtil.getString(R.string.invalid_day))
                            false
                        } else {
                            // In February over 29 always fails; 29 passes only when the year is
                            // divisible by 4.
                            if (inputMonth == 2 && inputDay.toInt() > 29) {
                                ToastUtil.showToast(ResourceUtil.getString(R.string.invalid_day))
                                false
                            } else {
                                // Leap years are judged only by divisibility by 4, e.g. 1996
                                // allows day 29 and 1997 does not.
                                if (inputMonth == 2 && inputYear % 4 != 0 && inputDay.toInt() > 28) {
                                    ToastUtil.showToast(ResourceUtil.getString(R.string.invalid_day))
                                    false
                                } else {
                                    true
                                }
                            }
                        }
                    }
                }

                // Every watcher ends by recomputing the combined flag, since a change to any one
                // field can flip it.
                findViewById<CommonTitleBar>(R.id.nick_edit_title).setRightSelect(
                    yearValid &&
                            monthValid &&
                            dayValid
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * A stateless object, so a single instance serves, and its callback ignores every focus
     * change.
     */
    private object EmptyFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
        }
    }
}
