/*
 * Shows a paged friend list with pull-to-refresh and load-more, plus a tips view for new friend
 * requests. initUI wires the title bar, the adapter, the refresh listeners and the tips view;
 * initViews observes the view model's friend-list and request-list data. Every resume and every
 * pull-to-refresh requests the list from offset 0 together with the request list. Each friend-list
 * result either replaces or appends to the adapter, and its hasMore value decides whether
 * load-more keeps requesting.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.adapter.FriendAdapter
import com.galleza.shayla.base.BaseMVVMActivity
import com.galleza.shayla.model.FriendViewModel
import com.galleza.shayla.track.FriendNewClick
import com.galleza.shayla.track.ImChatEnter
import app.media.bindToLifecycle
import app.media.bindToView
import com.galleza.shayla.view.NewFriendTipsView
import com.galleza.shayla.view.ShaylaListEmptyView
import app.base.android.ui.click.guard.ClickGuard
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.widget.view.CommonTitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FriendActivity : BaseMVVMActivity<FriendViewModel>() {

    private val layoutManager = SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false)
    private var adapter: FriendAdapter? = null
    /**
     * Updated from every friend-list result; onLoadMore reads it to choose between requesting
     * another page and showing the no-more-data state.
     */
    private var hasMore: Boolean = false

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, FriendActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return 2131492914
    }

    override fun createViewModel(): FriendViewModel {
        return ViewModelProvider(this).get(FriendViewModel::class.java)
    }

    override fun initUI() {
        val titleBar = findViewById<CommonTitleBar>(R.id.title_friend)
        titleBar.setLeftClick { finish() }

        // Each tap on a friend first sends an ImChatEnter event tagged "friend", then launches the
        // message screen for that friend.
        adapter = FriendAdapter(this, itemClickEvent = { friend ->
            ImChatEnter("friend").send()
            IMMessageListNewActivity.ActivityLauncher(this, friend).launch()
        })

        val recyclerView: RecyclerView = findViewById(R.id.friend_list)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        initRefreshLayout()
        val view: NewFriendTipsView = findViewById(R.id.view_new_friend_tips)
        view.bindToLifecycle()
        view.setOnClickListener { v ->
            if (ClickGuard.isBlocked(v)) return@setOnClickListener
            // The coroutine runs on the main dispatcher, so the event send and the activity launch
            // happen on the UI thread.
            val job = GlobalScope.launch(Dispatchers.Main) {
                FriendNewClick("friend").send()
                FriendRequestActivity.launch(this@FriendActivity)
            }
            job.bindToView(v)
        }
    }

    override fun initViews() {
        viewModel.friendListViewModel.observe(this, Observer {
            val refreshLayout: SmartRefreshLayout = findViewById(R.id.friend_list_smartrefreshlayout)
            // Both indicators are finished on every result, because the observer cannot tell
            // whether a refresh or a load-more produced it; 0 ends the refresh with no delay.
            refreshLayout.finishRefresh(0)
            refreshLayout.finishLoadMore()

            // The footer's load-more is switched off as soon as a result reports no further page.
            hasMore = it.first.hasMore()
            refreshLayout.setEnableLoadMore(hasMore)

            // A true second value replaces the whole list, and the empty view shows when users is
            // null or empty. Otherwise the page is appended and the empty view stays hidden, even
            // if that page is empty.
            if (it.second) {
                val emptyView: ShaylaListEmptyView = findViewById(R.id.friend_list_empty_view)
                emptyView.isVisible = it.first.users.isNullOrEmpty()
                adapter?.replaceFriends(it.first.users)
            } else {
                adapter?.addFriends(it.first.users)

                val emptyView: ShaylaListEmptyView = findViewById(R.id.friend_list_empty_view)
                emptyView.isVisible = false
            }
        })

        viewModel.friendRequestListViewModel.observe(this, Observer {
            val view: NewFriendTipsView = findViewById(R.id.view_new_friend_tips)
            // The request-list value is passed straight to the tips view as the new-friend number.
            view.setNewFriendNum(it)
        })
    }

    private fun initRefreshLayout() {
        val refreshLayout: SmartRefreshLayout = findViewById(R.id.friend_list_smartrefreshlayout)
        refreshLayout.setOnRefreshListener {
            onRefresh(it)
        }
        refreshLayout.setOnLoadMoreListener {
            onLoadMore(it)
        }
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // The refresh layout argument is unused; the refresh indicator is finished later by the
        // friend-list observer.
        reloadFriends()
    }

    private fun reloadFriends() {
        // Offset 0 restarts the list, and the request list is fetched alongside it so the tips
        // count stays current.
        viewModel.getFriendList(0)
        viewModel.getFriendRequestList()
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        if (hasMore) {
            loadMoreFriends()
        } else {
            // With no more pages, no request is made and the footer is put into its no-more-data
            // state.
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    private fun loadMoreFriends() {
        // The offset is the adapter's item count minus one, e.g. 20 items give offset 19; with no
        // adapter it is 0.
        val offset = adapter?.itemCount?.dec() ?: 0
        viewModel.getFriendList(offset)
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume refreshes both the list and the request count whenever the
        // activity returns to the foreground, e.g. after a chat it opened is closed.
        reloadFriends()
    }

    override fun initObserver() {

    }

}
