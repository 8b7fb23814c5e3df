/*
 * A bottom-sheet birthday picker: the constructor inflates the layout, wires both buttons and sets
 * the date wheel from the default birth string. While attached to a window, the dialog listens on
 * the default EventBus for DateWheelView.BirthdayEvent and keeps the latest birth string. Confirm
 * therefore hands mOnSelectBirthday whatever the wheel last posted, or the default if nothing was
 * posted. Both buttons share one touch scheme: dim on press, act on release inside the bounds, and
 * drop the gesture if the finger slides off or the gesture is cancelled.
 */
package com.galleza.shayla.dialog

import android.content.Context
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.widget.TextView
import app.base.android.ui.click.guard.ClickGuard
import app.media.ConstellationUtil
import app.media.ViewJobBinder
import com.galleza.shayla.R
import com.galleza.shayla.util.workOnUI
import com.quavatro.ingkee.common.widget.dialog.IkSafeShowBottomSheetDialog
import com.quavatro.tenon.login.ui.widget.date.DateWheelView
import de.greenrobot.event.EventBus
import java.util.Calendar

class BirthDayDialog(context: Context, val mOnSelectBirthday: (String) -> Unit) : IkSafeShowBottomSheetDialog(context) {

    /**
     * The value passed to mOnSelectBirthday on confirm; onEventMainThread is the only place that
     * replaces it.
     */
    private var birth = "2000-06-15"

    init {
        setContentView(R.layout.dialog_login_birthday)
        initView()
    }

    /**
     * Calendar.MONTH is zero-based, so a June date (MONTH 5) reaches the wheel as 6. If
     * strToCalendar returns null, the wheel is left unchanged.
     */
    fun updateWheel(birth: String) {
        val calendar = ConstellationUtil.strToCalendar(birth) ?: return
        findViewById<DateWheelView>(R.id.date_wheel)?.setBirthday(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
    }

    fun initView() {
        val btnCancel = findViewById<TextView>(R.id.btn_cancel)
        try {
            ViewJobBinder.prepare(btnCancel)
            // Set when the finger moves outside the button, so the following ACTION_UP neither
            // dismisses nor confirms.
            var pressLeft = false
            // Dim while pressed; restore when released or when the finger leaves the button
            btnCancel.setOnTouchListener { v, event ->
                when (event.action) {
                    ACTION_DOWN -> {
                        // Returning false on ACTION_DOWN stops the rest of this gesture from
                        // reaching the listener, so a press that ClickGuard calls fast is ignored
                        // entirely.
                        if (ClickGuard.isFastClick(v)) return@setOnTouchListener false
                        pressLeft = false
                        v.workOnUI { btnCancel.alpha = 0.5f }
                    }
                    ACTION_UP -> if (pressLeft) return@setOnTouchListener false else v.workOnUI {
                        btnCancel.alpha = 1f
                        dismiss()
                    }
                    // Coordinates are view-local: x outside 0..width or y outside 0..height means
                    // the finger has left the button.
                    ACTION_MOVE -> if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                        pressLeft = true
                        btnCancel.alpha = 1f
                        return@setOnTouchListener false
                    }
                    ACTION_CANCEL -> {
                        btnCancel.alpha = 1f
                        return@setOnTouchListener false
                    }
                }
                // Returning true keeps the later MOVE and UP events of the gesture coming to this
                // listener.
                return@setOnTouchListener true
            }
        } catch (e: Exception) {
        }

        val btnConfirm = findViewById<TextView>(R.id.btn_confirm)
        try {
            ViewJobBinder.prepare(btnConfirm)
            var pressLeft = false
            btnConfirm.setOnTouchListener { v, event ->
                when (event.action) {
                    ACTION_DOWN -> {
                        if (ClickGuard.isFastClick(v)) return@setOnTouchListener false
                        pressLeft = false
                        v.workOnUI { btnConfirm.alpha = 0.5f }
                    }
                    // Same release rule as cancel, but the current birth goes to the callback
                    // before the dialog closes.
                    ACTION_UP -> if (pressLeft) return@setOnTouchListener false else v.workOnUI {
                        btnConfirm.alpha = 1f
                        mOnSelectBirthday(birth)
                        dismiss()
                    }
                    ACTION_MOVE -> if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                        pressLeft = true
                        btnConfirm.alpha = 1f
                        return@setOnTouchListener false
                    }
                    ACTION_CANCEL -> {
                        btnConfirm.alpha = 1f
                        return@setOnTouchListener false
                    }
                }
                return@setOnTouchListener true
            }
        } catch (e: Exception) {
        }
        updateWheel(birth)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering only when not already registered keeps a repeated attach from registering
        // the dialog twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The EventBus naming convention delivers this on the main thread; a null event leaves birth
     * unchanged.
     */
    fun onEventMainThread(event: DateWheelView.BirthdayEvent?) {
        if (null == event) return
        birth = event.birth
    }
}
