/*
 * Shows a paged friend list for one list type taken from the fragment arguments, backed by a view
 * model built from the hosting activity and that type. Pull-to-refresh, load-more and the error
 * retry button all call the view model's refresh or loadMore callbacks. The view model's result
 * LiveData then drives the adapter, the error view, the empty view and the end of the refresh and
 * load-more animations. The observer is registered in onViewCreated against viewLifecycleOwner, so
 * it only updates a live view.
 */
package com.galleza.shayla.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.feed.adapter.FriendListAdapter
import app.media.bindToView
import app.media.initJobBinding
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.model.FriendListViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FriendListFragment : BaseFragment() {

    /**
     * The factory calls requireActivity(), so the view model must first be accessed while
     * attached; the first access is in initRecyclerView.
     */
    private val viewModel by viewModels<FriendListViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return FriendListViewModel(requireActivity(), listType) as T
            }
        }
    }

    /**
     * Re-read on every access; missing arguments or a missing key both give 0.
     */
    private val listType: Int
        get() = arguments?.getInt("friend_list_type") ?: 0

    /**
     * Built once on first use, so the same adapter instance is reattached if the view is
     * recreated.
     */
    private val adapter by lazy {
        FriendListAdapter(listType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.friend_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val errorRetry = requireView().findViewById<TextView>(R.id.errorRetry)
        errorRetry.initJobBinding()
        errorRetry.setOnClickListener { clickedView ->
            if (ClickGuard.isFastClick(clickedView)) return@setOnClickListener
            // refresh ignores its layout argument; the layout is passed only to fit the listener
            // signature. The job is bound to the button set up by initJobBinding above.
            val job = GlobalScope.launch(Dispatchers.Main) {
                refresh(requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout))
            }
            job.bindToView(clickedView)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout).setOnRefreshListener(::refresh)
        requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout).setOnLoadMoreListener(::loadMore)

        initRecyclerView()
        updateEmptyTips()
    }

    private fun updateEmptyTips() {
        // A missing resource id reads as 0, which leaves the title or subtitle empty.
        val emptyTipsRes = arguments?.getInt("empty_tips") ?: 0
        val emptySubTipsRes = arguments?.getInt("empty_sub_tips") ?: 0
        val emptyListView = requireView().findViewById<ShaylaListEmptyView>(R.id.friendListEmptyView)!!
        val emptyTips = if (emptyTipsRes != 0) ResourceUtil.getString(emptyTipsRes) else ""
        emptyListView.setTitle(emptyTips)
        val emptySubTips = if (emptySubTipsRes != 0) ResourceUtil.getString(emptySubTipsRes) else ""
        emptyListView.setSubTitle(emptySubTips)
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.friendListRecyclerView).adapter = adapter
        // show error tips or list data
        viewModel.result.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                val noData = result.friends.isEmpty()
                val netError = result.isError()
                // Load-more stays enabled until the loaded count equals numFollower; for example,
                // 20 of 40 enables it and 40 of 40 disables it.
                val hasMoreData = result.numFollower != result.friends.size
                requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout).setEnableLoadMore(hasMoreData)
                // The error view appears only when nothing can be shown; an error with friends
                // already loaded keeps the list visible.
                if (netError && noData) {
                    hideEmptyView()
                    requireView().findViewById<ErrorView>(R.id.friendListNetworkError).visibility = View.VISIBLE
                } else if (noData) {
                    requireView().findViewById<ErrorView>(R.id.friendListNetworkError).visibility = View.INVISIBLE
                    showEmptyView()
                } else {
                    hideEmptyView()
                    requireView().findViewById<ErrorView>(R.id.friendListNetworkError).visibility = View.INVISIBLE
                }

                // Read before updateRefreshState stops the animation, so it tells whether this
                // result answers a load-more.
                val wasLoadingMore = requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout).isLoading
                // apply runs while the argument is built, so the refresh and load-more animations
                // end before submitList receives the copied list.
                adapter.submitList(result.friends.toMutableList().apply {
                    updateRefreshState()
                })
                // scroll the list back to the top after a short delay, except after a load-more
                if (!wasLoadingMore) lifecycleScope.launch(Dispatchers.Main) {
                    // view is null-checked because the view may be destroyed during the delay.
                    delay(150)
                    view?.findViewById<RecyclerView>(R.id.friendListRecyclerView)?.scrollToPosition(0)
                }
            } else {
                // A null result only stops the animations and leaves every view as it is.
                updateRefreshState()
            }
        }
    }

    private fun loadMore(layout: RefreshLayout) {
        viewModel.loadMore.invoke()
    }

    private fun refresh(layout: RefreshLayout) {
        viewModel.refresh.invoke()
    }

    private fun updateRefreshState() {
        // Each finish call is guarded by the matching state, and finishRefresh(0) ends the refresh
        // with no added delay.
        if (requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout).isRefreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout).finishRefresh(0)
        }
        if (requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout).isLoading) {
            requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout).finishLoadMore()
        }
    }

    private fun hideEmptyView() {
        requireView().findViewById<ShaylaListEmptyView>(R.id.friendListEmptyView).visibility = View.INVISIBLE
    }

    private fun showEmptyView() {
        requireView().findViewById<ShaylaListEmptyView>(R.id.friendListEmptyView).visibility = View.VISIBLE
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
