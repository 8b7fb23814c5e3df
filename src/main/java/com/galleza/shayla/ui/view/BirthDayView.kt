/*
 * Inflates the birthday layout and keeps the most recent date from BirthChangedEvent posts on the
 * default EventBus, which the view receives on the main thread while attached to a window.
 * Pressing the next-page button passes that date string to the listener set through
 * setOnSelectBirthday, inside a coroutine whose job is handed to ViewJobBinder along with the
 * button.
 */
package com.galleza.shayla.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import app.media.ViewJobBinder
import com.galleza.shayla.R
import com.quavatro.tenon.login.ui.widget.date.DateWheelView
import de.greenrobot.event.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.android.ui.click.guard.ClickGuard

class BirthDayView(context: Context, attributeSet: AttributeSet) : BaseEditUserInfoView(context, attributeSet) {

    private var selectBirthdayListener: ((String) -> Unit)? = null

    /**
     * Sent unchanged if no BirthChangedEvent arrives before the button is pressed.
     */
    private var birthday = "2000-01-01"

    init {
        LayoutInflater.from(context).inflate(R.layout.fr_birthday, this, true)
        initView()
    }

    private fun initView() {
        findViewById<Button>(R.id.next_page).apply {
            ViewJobBinder.applyPressEffect(this)
            setOnClickListener { view ->
                // Ignore rapid repeated clicks
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                // The listener runs on the main dispatcher, so it may touch views directly.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    selectBirthdayListener?.invoke(birthday)
                }
                ViewJobBinder.bindJob(job, view)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The isRegistered check stops a second registration when the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering on detach stops events reaching a view that is off screen.
        EventBus.getDefault().unregister(this)
    }

    // 生日更变监听
    fun onEventMainThread(event: DateWheelView.BirthChangedEvent?) {
        // A null event leaves the previous birthday in place.
        if (null == event) { return }
        birthday = event.birth
    }

    fun setOnSelectBirthday(onSelectBirthday: (String) -> Unit) {
        this.selectBirthdayListener = onSelectBirthday
    }
}
