/*
 * Applies a follow-feed response to one tab. It first ends the refresh and sets load-more from the
 * response. It then either shows the error view, shows the empty view, or replaces the tab's posts
 * and scrolls back to the top. The views and the adapter at tabIndex are the ones the refresh
 * listener captured.
 */
package com.galleza.shayla

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.media.viewScope
import app.net.result.ApiResult
import com.galleza.shayla.TimelineFragment.TimelineViewAdapter
import com.galleza.shayla.http.ApiPostList
import com.galleza.shayla.view.ErrorView
import com.galleza.shayla.view.ShaylaListEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FollowResultCallback(val container: ViewGroup,
                           val refreshLayout: SmartRefreshLayout,
                           val emptyView: ShaylaListEmptyView,
                           val errorView: ErrorView,
                           val recyclerView: RecyclerView,
                           val viewAdapter: TimelineViewAdapter,
                           val tabIndex: Int
) : (ApiResult<ApiPostList>?) -> Unit {

    override fun invoke(result: ApiResult<ApiPostList>?) {
        // Called first so the refresh finishes on every path, including a null result.
        refreshLayout.finishRefresh(0)
        val posts = result?.body()?.list
        // mapTo passes on the same post objects with token and expr cleared, not copies.
        // followPost is null when the body or its list is null.
        val followPost = posts?.mapTo(ArrayList(posts.size)){
            it.token = ""
            it.expr = ""
            it}
        // Load-more changes only when a body is present; otherwise it keeps its previous state.
        result?.body()?.hasMore()?.run {
            refreshLayout.setEnableLoadMore(this)
        }
        emptyView.setVisibility(View.INVISIBLE)
        errorView.setVisibility(View.INVISIBLE)
        val curAdapter = viewAdapter.adapters[tabIndex]
        // The error view shows only when there is no result and nothing is already listed. A null
        // result over listed posts keeps them as they are.
        if (result == null && curAdapter.getPosts().isEmpty()){
            errorView.setVisibility(View.VISIBLE)
        } else if (result != null) {
            // Runs for any non-null result, before the empty check, so an empty
            // result also clears it.
            viewAdapter.fragment.homeViewModel.clearPostFollow()
            if (followPost == null || followPost.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE)
                curAdapter.getPosts().clear()
                curAdapter.notifyDataSetChanged()
            } else {
                curAdapter.getPosts().clear()
                curAdapter.getPosts().addAll(followPost)
                curAdapter.notifyDataSetChanged()
                // When there are no further pages, a footer is added after the posts.
                if (result?.body()?.hasMore() != true) {
                    curAdapter.addFooter()
                }
                // After a 150 ms wait on the main thread, the list jumps to the top and the
                // visible items are reported through presentVisibleTrack.
                container.viewScope().launch(Dispatchers.Main) {
                    delay(150)
                    recyclerView.scrollToPosition(0)
                    viewAdapter.fragment.presentVisibleTrack(refreshLayout, recyclerView)
                }
            }
        }
    }
}
