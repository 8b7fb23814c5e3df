/*
 * Shows a paged list of timeline notifications, with pull-to-refresh, load-more, an empty view, a
 * network-error view with a retry button and a dismissible tips banner. The lists come from
 * TimelineNotifyViewModel through LiveData observers, and the refreshPending flag links the
 * refresh request to the next list it receives. refreshData sets the flag and asks the view model
 * to refresh, so the next result replaces the adapter contents. loadMoreData leaves the flag
 * unset, so its results are appended. Tips visibility is stored in the default Pickles store so a
 * dismissal lasts across launches.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.bean.TimelineNotifyBean
import com.galleza.shayla.util.expandTouchArea
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.viewmodel.TimelineNotifyViewModel
import com.quavatro.ingkee.mechanism.config.Pickles
import kotlinx.android.synthetic.main.activity_timeline_notify.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.crash.NotificationTimelineAdapter
import app.media.bind
import app.media.prepare
import app.base.android.ui.click.guard.ClickGuard
import helper.bar.status.util.StatusBarUtil

class TimelineNotifyActivity : BaseActivity() {

    /**
     * The factory ignores the requested class and builds a TimelineNotifyViewModel with no
     * arguments.
     */
    private val viewModel by viewModels<TimelineNotifyViewModel> {
        ViewModelFactory()
    }

    // Set before a refresh so the next result replaces the list instead of appending
    private var refreshPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timeline_notify)
        // Gives the spacer view the status bar's height so the title bar sits below the status
        // bar.
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(
            0,
            StatusBarUtil.getStatusBarHeight(this)
        )

        initTitleBar()
        initRecyclerView()
        initTimelineNotifyTips()
    }

    /**
     * Called from both the list observer and the error observer, so the refresh or load-more
     * spinner stops whether a request succeeds or fails.
     */
    private fun finishRefreshLayout() {
        if (timelineNotifySmartRefreshLayout.isRefreshing) {
            timelineNotifySmartRefreshLayout.finishRefresh(0)
        }
        if (timelineNotifySmartRefreshLayout.isLoading) {
            timelineNotifySmartRefreshLayout.finishLoadMore()
        }
    }

    private fun initRecyclerView() {
        val adapter = NotificationTimelineAdapter()
        timelineNotifyRecyclerView.adapter = adapter

        // The empty view is updated only on a refresh result; a load-more page never shows or
        // hides it.
        viewModel.notifyList.observe(this, Observer {
            finishRefreshLayout()
            timelineNotifySmartRefreshLayout.setEnableLoadMore(viewModel.hasMore)
            if (refreshPending) {
                adapter.items.clear()
                refreshPending = false

                if (it.isEmpty()) {
                    timelineNotifyEmptyView.visibility = View.VISIBLE
                } else {
                    timelineNotifyEmptyView.visibility = View.INVISIBLE
                }
            }
            adapter.items.addAll(it)
            // The end-of-list tip is added only when nothing more can load and at least one item
            // exists. For example, a refresh that returns 3 items with hasMore false shows 4 rows,
            // while an empty refresh shows just the empty view.
            if (!viewModel.hasMore && adapter.items.isNotEmpty()) {
                adapter.items.add(TimelineNotifyBean.noMoreTip())
            }
            adapter.notifyDataSetChanged()
        })
        // The retry button restarts from a full refresh, which sets refreshPending, so the old
        // list is replaced.
        timelineNotifyNetWorkView.findViewById<TextView>(R.id.errorRetry).let { view ->
            view.prepare()
            view.setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    refreshData()
                }.bind(it)
            }
        }
        // A null value is ignored; true shows the error view and false hides it.
        viewModel.netWorkError.observe(this, Observer {
            it?.let {
                finishRefreshLayout()
                if (it) {
                    timelineNotifyNetWorkView.visibility = View.VISIBLE
                } else {
                    timelineNotifyNetWorkView.visibility = View.INVISIBLE
                }
            }
        })
        timelineNotifySmartRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        timelineNotifySmartRefreshLayout.setOnLoadMoreListener {
            loadMoreData()
        }
        // Runs the first load as a refresh, so the empty view is set from the first result.
        refreshData()
    }

    private fun initTimelineNotifyTips() {
        // Defaults to true, so the tips appear until the user closes them once.
        val show = Pickles.getDefaultPickle().getValue(
            "showTimelineNotifyTips",
            true
        ) as Boolean
        if (show) {
            timelineNotifyTipsClose.apply {
                // Enlarges the close button's hit area by the given dp amounts without changing
                // its visible size.
                expandTouchArea(this, dpToPx(9), dpToPx(9), dpToPx(9), dpToPx(15))
                prepare()
                setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        timelineNotifyTips.visibility = View.GONE
                        // Persisting false makes later openings take the else branch and hide the
                        // tips at once.
                        Pickles.getDefaultPickle().setValue(
                            "showTimelineNotifyTips",
                            false
                        )
                    }.bind(it)
                }
            }
        } else {
            timelineNotifyTips.visibility = View.GONE
        }
    }

    private fun initTitleBar() {
        titleBar.apply {
            setLeftClick {
                finish()
            }
        }
    }

    private fun loadMoreData() {
        // Leaves refreshPending unchanged, so this page is appended to the current items.
        viewModel.loadData()
    }

    private fun refreshData() {
        // Must be set before the request so the observer clears the old items when the result
        // arrives.
        refreshPending = true
        viewModel.refresh()
    }

    /**
     * Opens the screen with a plain Intent that carries no extras.
     */
    class Builder(private val context: Context) {

        fun start() {
            val intent = Intent(context, TimelineNotifyActivity::class.java)
            context.startActivity(intent)
        }
    }

    private class ViewModelFactory : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns this view model whatever modelClass is asked for; the unchecked cast is only
            // correct for TimelineNotifyViewModel.
            return TimelineNotifyViewModel() as T
        }
    }
}
