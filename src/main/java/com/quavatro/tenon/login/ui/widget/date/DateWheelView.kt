/*
 * Date picker for a birthday. After the base class's own notification, each selection formats the
 * date and posts it on the default EventBus twice: first as BirthdayEvent, then as
 * BirthChangedEvent.
 */
package com.quavatro.tenon.login.ui.widget.date

import android.content.Context
import android.util.AttributeSet
import com.quavatro.ingkee.common.widget.datepicker.date.DatePicker
import de.greenrobot.event.EventBus
import java.util.Locale

class DateWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DatePicker(context, attrs, defStyleAttr) {

    class BirthdayEvent(val birth: String)

    class BirthChangedEvent(val birth: String)

    /**
     * [month] is 1-based.
     */
    fun setBirthday(year: Int, month: Int, day: Int) {
        setDate(year, month, day)
    }

    val birth: String
        get() = String.format(Locale.US, "%04d-%02d-%02d", year, month, day)

    override fun notifySelected() {
        super.notifySelected()
        val birth = birth
        EventBus.getDefault().post(BirthdayEvent(birth))
        EventBus.getDefault().post(BirthChangedEvent(birth))
    }
}
