/*
 * Wraps an ImmersionBar for an activity or a fragment. The setters only record choices on the
 * wrapped bar. init, apply and commit all call the bar's init, which is where those choices take
 * effect, so one of them must follow the setters. params reads the dark-font and auto-adjust
 * settings back from the bar's BarParams.
 */
package app.statusbar.immersion

import android.app.Activity
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.BarParams
import com.gyf.immersionbar.ImmersionBar

class ImmersionBarHelper private constructor(private val bar: ImmersionBar) {

    class Params internal constructor(private val barParams: BarParams) {
        val darkFont: Boolean
            get() = barParams.statusBarDarkFont

        val autoAdjust: Boolean
            get() = barParams.autoStatusBarDarkModeEnable
    }

    /**
     * Each read builds a new Params over the bar's BarParams, and its two values are read only
     * when its properties are accessed.
     */
    val params: Params
        get() = Params(bar.barParams)

    fun setDarkFont(darkFont: Boolean) {
        bar.statusBarDarkFont(darkFont)
    }

    fun statusBarDarkFont(darkFont: Boolean) = setDarkFont(darkFont)

    fun setAutoAdjust(autoAdjust: Boolean) {
        bar.autoStatusBarDarkModeEnable(autoAdjust)
    }

    fun init() {
        bar.init()
    }

    fun apply() = init()

    fun commit() = init()

    companion object {
        @JvmStatic
        fun with(activity: Activity): ImmersionBarHelper = ImmersionBarHelper(ImmersionBar.with(activity))

        @JvmStatic
        fun with(fragment: Fragment): ImmersionBarHelper = ImmersionBarHelper(ImmersionBar.with(fragment))
    }
}
