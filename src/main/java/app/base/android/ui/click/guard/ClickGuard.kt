/*
 * Debounces clicks by remembering, for each view, the time of the last accepted click and
 * reporting true when the next click comes within 500 ms. Every other method and the View
 * extensions forward to isFastClick, so they share one table and one interval. isValid gives the
 * opposite answer, and checkEnabledWithGuard also reports a disabled view as blocked. A null view
 * uses the ClickGuard object as its key, so all null-view calls share one entry.
 */
package app.base.android.ui.click.guard

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

object ClickGuard {

    private const val MIN_CLICK_INTERVAL = 500L

    /**
     * Weak keys let an entry disappear once its view is garbage collected.
     */
    private val lastClickTimes = WeakHashMap<Any, Long>()

    @JvmStatic
    fun isFastClick(view: View?): Boolean {
        val key: Any = view ?: this
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTimes[key]
        // A blocked click does not update the stored time, so the interval counts from the last
        // accepted click: clicks at 0, 300 and 600 ms give false, true, false.
        if (last != null && now - last in 0 until MIN_CLICK_INTERVAL) {
            return true
        }
        lastClickTimes[key] = now
        return false
    }

    @JvmStatic
    fun isRepeatedClick(view: View?): Boolean = isFastClick(view)

    @JvmStatic
    fun isFastDoubleClick(view: View?): Boolean = isFastClick(view)

    @JvmStatic
    fun isRapidClick(view: View?): Boolean = isFastClick(view)

    @JvmStatic
    fun isRepeatClick(view: View?): Boolean = isFastClick(view)

    @JvmStatic
    fun fastClick(view: View?): Boolean = isFastClick(view)

    @JvmStatic
    fun guard(view: View?): Boolean = isFastClick(view)

    @JvmStatic
    fun check(view: View?): Boolean = isFastClick(view)

    @JvmStatic
    fun isBlocked(view: View?): Boolean = isFastClick(view)

    @JvmStatic
    fun isFast(view: View?): Boolean = isFastClick(view)

    @JvmStatic
    fun shouldIgnoreClick(view: View?): Boolean = isFastClick(view)

    @JvmStatic
    fun debounceClick(view: View?): Boolean = isFastClick(view)

    @JvmStatic
    fun clickFrequencyGuard(view: View?): Boolean = isFastClick(view)

    @JvmStatic
    fun alphaClickGuard(view: View?): Boolean = isFastClick(view)

    /**
     * A disabled view returns true at once and records no click time.
     */
    @JvmStatic
    fun checkEnabledWithGuard(view: View?): Boolean = view?.isEnabled == false || isFastClick(view)

    @JvmStatic
    fun isValid(view: View?): Boolean = !isFastClick(view)

    @JvmStatic
    fun isFastMultiClick(view: View?): Boolean = isFastClick(view)
}

fun View.isFastClick(): Boolean = ClickGuard.isFastClick(this)

val View.isFastClick: Boolean
    @JvmName("isFastClickProperty")
    get() = ClickGuard.isFastClick(this)

@JvmName("isFastClickOf")
fun isFastClick(view: View?): Boolean = ClickGuard.isFastClick(view)
