/*
 * Pager adapter for nine main-screen pages that builds each page's fragment lazily through the
 * FragmentManager's fragment factory and caches it by position in a SparseArray. getItem fills the
 * cache, and getFragment reads it back. getFragment yields null for positions this adapter
 * instance has not built yet.
 */
package app.crash

import android.annotation.SuppressLint
import android.util.SparseArray
import androidx.fragment.app.Fragment
import com.galleza.shayla.DateHolderFragment
import com.galleza.shayla.MinePageFragment
import com.galleza.shayla.TimelineFragment
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.card.recommend.CardRecommendFragment
import com.galleza.shayla.discover.DiscoverFragment
import com.galleza.shayla.linkshayla.match.LinkFragment
import com.galleza.shayla.message.MessageFragment
import com.galleza.shayla.recommend.RecommendFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import sdk.base.core.context.GlobalContext

/**
 * The suppression silences lint's check on the raw integer passed as the FragmentPagerAdapter
 * behavior argument.
 */
@SuppressLint("WrongConstant")
internal class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {
    /**
     * Class loader handed to FragmentFactory.instantiate so it can resolve the fragment class
     * names below.
     */
    private val classLoader = GlobalContext.getAppContext().classLoader
    private val fragmentFactory = fm.fragmentFactory
    /**
     * Public position-to-fragment cache; getItem adds entries and this class never removes them.
     */
    val fragments = SparseArray<BaseFragment>()

    /**
     * Each position's fragment is created once through the fragment factory, cached, then reused.
     * Position 3 gets a RecommendFragment. The cast throws if a created fragment
     * is not a BaseFragment.
     */
    override fun getItem(position: Int): Fragment {
        // Example: the first call for position 5 misses the cache, instantiates DiscoverFragment
        // and stores it, and a later call for 5 returns that same instance.
        return fragments.get(position)
            ?: when (position) {
                0 -> fragmentFactory.instantiate(classLoader, RecommendFragment::class.java.name)
                1 -> fragmentFactory.instantiate(classLoader, MessageFragment::class.java.name)
                2 -> fragmentFactory.instantiate(classLoader, MinePageFragment::class.java.name)
                4 -> fragmentFactory.instantiate(classLoader, CardRecommendFragment::class.java.name)
                5 -> fragmentFactory.instantiate(classLoader, DiscoverFragment::class.java.name)
                6 -> fragmentFactory.instantiate(classLoader, LinkFragment::class.java.name)
                7 -> fragmentFactory.instantiate(classLoader, TimelineFragment::class.java.name)
                8 -> fragmentFactory.instantiate(classLoader, DateHolderFragment::class.java.name)
                else -> fragmentFactory.instantiate(
                    classLoader, RecommendFragment::class.java.name
                )
            }.also { fragments.put(position, it as BaseFragment) }
    }

    /**
     * Returns null until getItem has run for that position on this adapter instance.
     */
    fun getFragment(position: Int): BaseFragment? {
        return fragments.get(position)
    }

    /**
     * Reports 9 pages; position 3 builds a second RecommendFragment.
     */
    override fun getCount(): Int {
        return 9
    }
}
