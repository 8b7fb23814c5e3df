/*
 * Lists the users who liked the current user, reusing the list, refresh layout and empty view of
 * IMConversationListActivity. initRecyclerView binds a RelationshipViewModel and observes its
 * likedList, which feeds the first page; each load-more call instead observes a new LiveData
 * returned by loadMoreLikedList. After each successful page, load-more stays on while the server
 * total exceeds the adapter's count, and a "no more" footer is shown otherwise. onCreate sizes the
 * status bar spacer, builds that footer and clears the liked unread marker.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space

import androidx.lifecycle.Observer

import com.galleza.shayla.bean.CardStatus
import com.galleza.shayla.bean.LikedData
import com.galleza.shayla.model.RelationshipViewModel
import com.galleza.shayla.view.CommonListFooterView
import com.scwang.smartrefresh.layout.api.RefreshLayout

import app.main.core.LikedAdapter
import app.user.remote.cleanLikedUnread
import app.user.remote.getCard
import app.viewmodel.ViewModelHelper
import sdk.base.core.context.GlobalContext
import app.base.lib.common.util.statusbar.StatusBarUtils
import app.toast.ToastUtil

class LikedListActivity : IMConversationListActivity() {

    private val adapter = LikedAdapter()

    override fun initRecyclerView() {
        super.initRecyclerView()
        // This must run before any page is requested, because viewModel is lateinit.
        viewModel =
            ViewModelHelper.of(GlobalContext.getApplication())
                .get(RelationshipViewModel::class.java)
        viewModel.likedList.observe(this, Observer { data ->
            onRefreshLoaded(data)
        })
        mRecyclerView.adapter = adapter
        adapter.setOnItemClickListener {
            UserInfoActivity.Builder(this@LikedListActivity, userId = it).start()
        }
        // The card is fetched first; a missing or deleted work only shows a toast, and otherwise
        // that single card opens with canOpt set to false.
        adapter.setOnCardClickListener { nodeId, workId ->
            getCard(workId).observe(this@LikedListActivity, Observer {
                if (it == null || it.status == CardStatus.DELETE.type) {
                    ToastUtil.show("该作品已删除")
                } else {
                    CardActivity.Launcher(
                        context = this@LikedListActivity,
                        userId = nodeId,
                        beans = arrayOf(it),
                        canOpt = false
                    ).launch()
                }
            })
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The number of items already held becomes the offset, so 20 loaded rows request from 20.
        val start = adapter.getDataCount()
        loadMore(start)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadFirstPage()
    }

    private fun onLoadMoreLoaded(likedData: LikedData?) {
        // A null result is ignored.
        likedData ?: return
        if (mRefreshLayout.isLoading) {
            mRefreshLayout.finishLoadMore()
        }
        when (likedData.isSuccess) {
            false -> ToastUtil.show("好友列表加载失败")
            else -> {
                adapter.appendData(likedData.data.likeList)
                // For example, a total of 45 with 40 loaded keeps load-more on; a total of 40 with
                // 40 loaded turns it off and adds the footer.
                val hasMore = likedData.data.total > adapter.getDataCount()
                updateLoadMoreState(hasMore)
            }
        }
    }

    /**
     * Created in onCreate, and it must exist before updateLoadMoreState runs.
     */
    private lateinit var footerView: CommonListFooterView

    private fun createFooterView() {
        footerView = CommonListFooterView(this)
        val size = GlobalContext.getScreenSize()
        footerView.layoutParams = ViewGroup.LayoutParams(size.width(), ViewGroup.LayoutParams.WRAP_CONTENT)
        footerView.setText(GlobalContext.getString(R.string.friend_list_no_more))
    }

    private fun loadFirstPage() {
        viewModel.loadFirstLikedList()
    }


    private fun onRefreshLoaded(likedData: LikedData?) {
        // A null result is shown as an empty list.
        if (likedData == null) {
            showEmptyView()
            if (mRefreshLayout.isRefreshing) {
                // 0 ends the refresh with no delay.
                mRefreshLayout.finishRefresh(0)
            }
            return
        }

        if (mRefreshLayout.isRefreshing) {
            mRefreshLayout.finishRefresh(0)
        }
        when (likedData.isSuccess) {
            // On failure only a toast is shown and the current rows stay.
            false -> ToastUtil.show("好友列表加载失败")
            else -> {
                if (likedData.data.likeList.isEmpty()) {
                    showEmptyView()
                } else {
                    hideEmptyView()

                    adapter.setData(likedData.data.likeList)
                    val hasMore = likedData.data.total > adapter.getDataCount()
                    updateLoadMoreState(hasMore)
                }
            }
        }
    }

    private fun loadMore(start: Int) {
        // Each call registers a new observer on the LiveData that this call returns.
        viewModel.loadMoreLikedList(start).observe(this, Observer {
            onLoadMoreLoaded(it)
        })
    }

    private fun updateLoadMoreState(hasMore: Boolean) {
        mRefreshLayout.setEnableLoadMore(hasMore)
        if (hasMore) {
            adapter.removeFooterView(footerView)
        } else {
            // This check keeps the footer from being added twice.
            if (!adapter.hasFooterView(footerView)) {
                adapter.addFooterView(footerView)
            }
        }
    }

    private lateinit var viewModel: RelationshipViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val statusBarSpace = findViewById<Space>(R.id.statusBarSpace)
        // Gives the spacer the status bar's height so the content starts below the status bar.
        val layoutParams = LinearLayout.LayoutParams(0, StatusBarUtils.getStatusBarHeight(this))
        statusBarSpace.layoutParams = layoutParams
        createFooterView()
        cleanLikedUnread()
    }

    override fun getLayoutId(): Int = R.layout.activity_liked_list

    class Builder(private val context: Context) {

        fun start() {
            val intent = Intent(context, LikedListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
