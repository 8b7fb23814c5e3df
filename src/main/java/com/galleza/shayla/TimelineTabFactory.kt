package com.galleza.shayla

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.ogaclejapan.smarttablayout.SmartTabLayout

object TimelineTabFactory : SmartTabLayout.TabProvider {
    override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
        val context = container.context
        return TimelineFragment.TimelineTabItem(context).apply {
            // position indexes TAB_TITLES directly, so the pager must not have more pages than
            // there are titles.
            setText(TimelineFragment.TAB_TITLES[position])
        }
    }

}
