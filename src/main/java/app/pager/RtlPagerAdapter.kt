package app.pager

import android.view.View
import android.view.ViewGroup
import androidx.core.text.TextUtilsCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.Locale

/**
 * 在 RTL 语言下反转页面位置的 pager adapter
 */
abstract class RtlPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun b(container: ViewGroup, position: Int, obj: Any) {

        // Every override passes the mirrored position to super, so all calls agree on page order.
        super.b(container, reversePosition(position), obj)

    }

    override fun h(position: Int): Float {
        return super.h(reversePosition(position))
    }

    override fun j(container: ViewGroup, position: Int): Any {
        return super.j(container, reversePosition(position))
    }

    override fun f(obj: Any): Int {
        // POSITION_NONE
        return -2
    }

    override fun q(container: ViewGroup, position: Int, obj: Any) {
        super.q(container, reversePosition(position), obj)
    }

    /**
     * In a right-to-left locale positions are mirrored: if e() returns 5, position 0 maps to 4 and
     * 4 maps to 0.
     */
    fun reversePosition(position: Int): Int {
        return if (isRtl()) {
            e() - 1 - position
        } else {
            position
        }
    }

    fun isRtl(): Boolean {
        // The default locale is read on each call, so a locale change applies without a new
        // adapter.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }

}
