/*
 * Shows a bottom dialog with a date picker, limited by maxDate when one is given. It keeps the
 * last year, month and day the picker reports. Cancel dismisses the dialog. Confirm passes the
 * stored date to dateCallback and dismisses, but only after the picker has reported a date with a
 * nonzero part. Both buttons ignore fast repeated taps and run their work through workOnUI.
 */
package com.galleza.shayla.view

import android.view.View
import android.widget.FrameLayout
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.util.workOnUI
import com.quavatro.ingkee.common.widget.datepicker.date.DatePicker
import kotlinx.android.synthetic.main.layout_birth_select.view.*
import app.media.bindTo
import lib.app.ui.job.jobBinder
import app.base.android.ui.click.guard.ClickGuard
import java.util.Calendar

class BirthSelectDialog(activity: BaseActivity, private val maxDate: Calendar?, private val dateCallback: DatePicker.OnDateSelectedListener?) : BottomBaseDialog(activity) {

    /**
     * These stay zero until the picker's listener fires, and zero in all three means no date yet.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0

    override fun buildContentLayout(parent: FrameLayout) {
        val view = View.inflate(context, R.layout.layout_birth_select, parent)
        view?.let {
            // With a null maxDate, no upper limit is set on the picker.
            maxDate?.let { maxDate -> it.birth_chooser.setMaxDate(maxDate.timeInMillis) }
            it.birth_chooser.setOnDateSelectedListener { y, m, d -> year = y;month = m;day = d }
            it.choose_birth_cancel.also { button ->
                button.jobBinder()
                button.setOnClickListener { v ->
                    // ignore repeated taps
                    if (ClickGuard.isFastClick(v)) return@setOnClickListener
                    workOnUI {
                        dismiss()
                    }.bindTo(v)
                }
            }
            it.choose_birth.also { button ->
                button.jobBinder()
                button.setOnClickListener { v ->
                    if (ClickGuard.isFastClick(v)) return@setOnClickListener
                    workOnUI {
                        // If the user confirms before any date is reported, nothing happens and
                        // the dialog stays open.
                        if (year > 0 || month > 0 || day > 0) {
                            dateCallback?.onDateSelected(year, month, day)
                            dismiss()
                        }
                    }.bindTo(v)
                }
            }
        }

    }
}
