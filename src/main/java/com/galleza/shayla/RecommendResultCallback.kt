/*
 * Applies a recommend-feed result to one tab. Refresh and load-more are both finished first,
 * whatever the result. On null it shows the error view. Otherwise it fills in missing tokens, puts
 * a header entry first, replaces the tab's posts, requests banner data and scrolls back to the
 * top.
 */
package com.galleza.shayla

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.media.viewScope
import com.galleza.shayla.TimelineFragment.TimelineViewAdapter
import com.galleza.shayla.bean.TimelinePost
import com.galleza.shayla.bean.TimelinePostBean
import com.galleza.shayla.view.ErrorView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RecommendResultCallback(val container: ViewGroup,
                              val refreshLayout: SmartRefreshLayout,
                              val errorView: ErrorView,
                              val recyclerView: RecyclerView,
                              val viewAdapter: TimelineViewAdapter,
                              val tabIndex: Int
) : (List<TimelinePost>?) -> Unit {

    override fun invoke(posts: List<TimelinePost>?) {
        refreshLayout.finishRefresh(0)
        refreshLayout.finishLoadMore()
        if (posts != null) {
            errorView.setVisibility(View.INVISIBLE)
            // idx advances for every post, so a generated token carries the post's position. For
            // posts with a token, none, blank and a token, the second and third get "1" and "2".
            var idx = 0
            posts.forEach {
                // 没有 token 的条目按序号补一个推荐 token
                if (it.token == null || it.token?.isBlank() == true) {
                    it.token = MiddleGroundComponent.createToken("momentsRec", (idx++).toString())
                    it.expr = ""
                } else {
                    idx++
                }
            }
            val recommendPostList = posts.toMutableList()
            // 数据前插入一条数据
            val timelinePostHeader = TimelinePostBean.default
            // The header entry sits at index 0, so the list holds one more item than posts and
            // every post shifts down by one.
            timelinePostHeader.postId = "header"
            recommendPostList.add(0, TimelinePost(timelinePostHeader))

            viewAdapter.adapters[tabIndex].getPosts().clear()
            viewAdapter.adapters[tabIndex].getPosts().addAll(recommendPostList)
            viewAdapter.adapters[tabIndex].setLastLoadedPosition(-1)
            viewAdapter.adapters[tabIndex].notifyDataSetChanged()

            viewAdapter.fragment.bannerViewModel.loadBannerData(6)
            container.viewScope().launch(Dispatchers.Main) {
                delay(150)
                recyclerView.scrollToPosition(0)
                viewAdapter.fragment.presentVisibleTrack(refreshLayout, recyclerView)
            }
        } else {
            errorView.setVisibility(View.VISIBLE)
        }
    }
}
