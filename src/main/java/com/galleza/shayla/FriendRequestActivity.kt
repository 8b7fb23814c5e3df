/*
 * Lists incoming friend requests with pull-to-refresh and paging, backed by
 * FriendRequestViewModel. Each load calls getFriendRequestList with an offset, and the list
 * observer either replaces or appends rows. Replying to a request stores the row's position in
 * pendingPosition before calling replyRequest, so the next notify event updates just that row. A
 * notify with no pending row reloads the list from the start.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.galleza.shayla.adapter.FriendRequestAdapter
import com.galleza.shayla.base.BaseMVVMActivity
import com.galleza.shayla.model.FriendRequestViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.widget.view.CommonTitleBar
import com.scwang.smartrefresh.layout.api.RefreshLayout

import kotlinx.android.synthetic.main.activity_friend_request.*

class FriendRequestActivity : BaseMVVMActivity<FriendRequestViewModel>() {
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, FriendRequestActivity::class.java))
        }
    }

    private val layoutManager = SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false)
    // Set from each page result. When false, a load-more gesture ends in the no-more-data state
    // instead of sending a request.
    private var hasMore = false
    private var adapter: FriendRequestAdapter? = null
    // Position of the row whose reply is awaiting friendRequestNotify; -1 means none.
    private var pendingPosition: Int = -1
    override fun initObserver() {
        loadInitialList()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_friend_request
    }

    override fun initUI() {
        findViewById<CommonTitleBar>(R.id.title_request_friend).setLeftClick { finish() }
        adapter = FriendRequestAdapter(this) { uid, action, position ->
            pendingPosition = position
            viewModel.replyRequest(uid, action)
        }
        request_friend_list.layoutManager = layoutManager
        request_friend_list.adapter = adapter
        initRefreshLayout()
    }

    override fun initViews() {
        // pair.second chooses between replacing the rows (true) and appending a page (false). Both
        // the refresh and load-more indicators are stopped on every result.
        viewModel.friendRequestListViewModel.observe(this, Observer { pair ->
            request_friend_list_smartrefreshlayout.apply {
                finishRefresh(0)
                finishLoadMore()
                hasMore = pair.first.hasMore()
                setEnableLoadMore(hasMore)
                if (pair.second) {
                    adapter?.replaceRequests(pair.first.users)
                } else {
                    adapter?.addRequests(pair.first.users)
                }
            }
        })

        viewModel.friendRequestNotify.observe(this, Observer {
            if (pendingPosition >= 0) {
                adapter?.apply {
                    // Updates the cached row's status and rebinds only that item with a payload,
                    // then clears the marker so the next notify reloads the list.
                    getRequest(pendingPosition).status = it
                    notifyItemRangeChanged(pendingPosition, 1, "change")
                    pendingPosition = -1
                }
                return@Observer
            }
            loadInitialList()
        })
        viewModel.friendRequestEmpty.observe(this, Observer {
            // Shown only when the model reports empty and the adapter holds no rows.
            request_friend_list_empty_view.visibility = if (it && (adapter?.itemCount ?: 0) <= 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        })
        viewModel.friendRequestEarlierPosition.observe(this, Observer {
            // The adapter receives the reported position minus one.
            adapter?.setEarlierTitlePosition(it - 1)
        })
    }

    private fun initRefreshLayout() {
        request_friend_list_smartrefreshlayout.apply {
            setOnRefreshListener(this@FriendRequestActivity::onRefresh)
            setOnLoadMoreListener(this@FriendRequestActivity::onLoadMore)
        }
    }

    override fun createViewModel(): FriendRequestViewModel {
        return ViewModelProvider(this).get(FriendRequestViewModel::class.java)
    }

    private fun requestNextPage() {
        // Passes the last row's index as the offset, e.g. 20 rows give 19. With no adapter it
        // sends 0, and an adapter with no rows gives -1.
        viewModel.getFriendRequestList(adapter?.let { it.itemCount - 1 } ?: 0)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        if (hasMore) {
            requestNextPage()
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // The refresh indicator is stopped by the list observer once the first page arrives.
        loadInitialList()
    }

    private fun loadInitialList() {
        viewModel.getFriendRequestList(0)
    }
}
