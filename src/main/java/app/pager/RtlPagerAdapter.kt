/*
 * FragmentPagerAdapter base that mirrors page positions when the default locale is right-to-left.
 * Each position given to instantiateItem, destroyItem, setPrimaryItem and getPageWidth passes
 * through reversePosition before reaching the superclass, so the subclass's getItem receives the
 * mirrored index. getItemPosition always reports POSITION_NONE, so the pager recreates its pages
 * on notifyDataSetChanged.
 */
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

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

        super.destroyItem(container, reversePosition(position), obj)

    }

    override fun getPageWidth(position: Int): Float {
        return super.getPageWidth(reversePosition(position))
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, reversePosition(position))
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE
        return -2
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, reversePosition(position), obj)
    }

    /**
     * In a right-to-left locale positions are mirrored: if getCount() returns 5, position 0 maps to 4 and
     * 4 maps to 0.
     */
    fun reversePosition(position: Int): Int {
        // The locale is read on every call rather than cached, so the mapping follows the current
        // default locale.
        return if (isRtl()) {
            getCount() - 1 - position
        } else {
            position
        }
    }

    fun isRtl(): Boolean {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }

}
