/*
 * Pages a given list of fragments through RtlPagerAdapter, with a recharge tab title at position 0
 * and a consumption title at position 1. No pages are created here; getItem returns the list entry
 * at that index.
 */
package app.recharge.list

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.galleza.shayla.R
import app.pager.RtlPagerAdapter
import app.util.ResourceUtil

class TabPagerAdapter(private val fragments: List<Fragment>,
                      fm: FragmentManager) : RtlPagerAdapter(fm) {

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
    }

    override fun getCount(): Int = fragments.size

    /**
     * Positions past 1 get an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence? = when (position) {
        0 -> ResourceUtil.getString(R.string.recharge_tab_recharge)
        1 -> ResourceUtil.getString(R.string.recharge_tab_consume)
        else -> ""
    }

    override fun getItem(position: Int): Fragment = fragments[position]

}
