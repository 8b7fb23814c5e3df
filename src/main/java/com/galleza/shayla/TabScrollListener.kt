/*
 * Watches a tab's list scrolling. When the list comes to rest and the fragment's tabs are loaded,
 * it reports the visible items. A fast scroll toward the top shows the back-to-top view and hides
 * it again two seconds later.
 */
package com.galleza.shayla

import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.media.viewScope
import com.galleza.shayla.TimelineFragment.TimelineViewAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TabScrollListener(val container: ViewGroup,
                        val refreshLayout: SmartRefreshLayout,
                        val toTop: View,
                        val viewAdapter: TimelineViewAdapter,
                        tabIndex: Int
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                if (viewAdapter.fragment.tabLoaded) {
                    // 滑动停止后检测可见条目
                    viewAdapter.fragment.presentVisibleTrack(refreshLayout, recyclerView)
                }
            }
            else -> {
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val jerkDy = ViewConfiguration.getMinimumFlingVelocity()
        // dy is negative when scrolling toward the start of the list, so this fires only when that
        // step goes past the minimum fling velocity value. Each such event launches its own 2000
        // ms hide.
        if (dy < -jerkDy) {
            if (!toTop.isShown) {
                toTop.setVisibility(View.VISIBLE)
            }
            container.viewScope().launch(Dispatchers.Main) {
                delay(2000)
                toTop.setVisibility(View.INVISIBLE)
            }
        }
    }

}
