/*
 * Reloads the recommend tab on pull to refresh. It asks the fragment's timeline view model for
 * recommend data and passes a RecommendResultCallback built from the same container, views,
 * adapter and tab index.
 */
package com.galleza.shayla

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.TimelineFragment.TimelineViewAdapter
import com.galleza.shayla.view.ErrorView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class RecommendRefreshListener(val container: ViewGroup,
                               val refreshLayout: SmartRefreshLayout,
                               val errorView: ErrorView,
                               val recyclerView: RecyclerView,
                               val viewAdapter: TimelineViewAdapter,
                               val tabIndex: Int
) : OnRefreshListener {

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // No empty view is passed, since the recommend callback switches only between the error
        // view and the list.
        viewAdapter.fragment.timelineViewModel.loadRecommendData(RecommendResultCallback(
                container = container,
                refreshLayout = this.refreshLayout,
                errorView = this.errorView,
                recyclerView = this.recyclerView,
                viewAdapter = this.viewAdapter,
                tabIndex = this.tabIndex)
        )
    }

}
