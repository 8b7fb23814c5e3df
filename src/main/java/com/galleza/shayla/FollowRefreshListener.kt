/*
 * Reloads the follow tab when the user pulls to refresh. It asks the fragment's timeline view
 * model for follow data and hands it a FollowResultCallback. That callback carries the same
 * container, views, adapter and tab index, so the response is applied to this tab's list.
 */
package com.galleza.shayla

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.TimelineFragment.TimelineViewAdapter
import com.galleza.shayla.view.ErrorView
import com.galleza.shayla.view.ShaylaListEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class FollowRefreshListener(val container: ViewGroup,
                                  val refreshLayout: SmartRefreshLayout,
                                  val emptyView: ShaylaListEmptyView,
                                  val errorView: ErrorView,
                                  val recyclerView: RecyclerView,
                                  val viewAdapter: TimelineViewAdapter,
                                  val tabIndex: Int
) : OnRefreshListener {

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        // The callback gets this.refreshLayout, the non-null property, because the nullable
        // parameter of the same name shadows it.
        viewAdapter.fragment.timelineViewModel.loadFollowData(0,
            FollowResultCallback(
                container = container,
                refreshLayout = this.refreshLayout,
                emptyView = this.emptyView,
                errorView = this.errorView,
                recyclerView = this.recyclerView,
                viewAdapter = this.viewAdapter,
                tabIndex = this.tabIndex)
        )
    }

}
