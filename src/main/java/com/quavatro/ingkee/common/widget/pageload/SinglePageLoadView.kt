/*
 * Frame view that wraps a RecyclerView in a pull-to-refresh container and connects both to a
 * BasePageLoadViewModel. initialize must be called before any other use: it installs the layout
 * manager and an RVSimpleAdapter, routes pull-to-refresh to refresh(), and calls loadMore() when
 * scrolling stops on the last row. Once this view is registered through the view model's
 * setPageLoadView, results come back through onDataLoaded, which replaces the list, and
 * onDataUpdated, which appends to it. Both paths re-add the end row, complete the refresh
 * indicator, and show or hide the empty tip.
 */
package com.quavatro.ingkee.common.widget.pageload

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.list.DataListener
import app.ui.list.ListItem
import app.ui.refresh.PullRefreshHandler
import com.galleza.shayla.R
import com.quavatro.ingkee.base.ui.refresh.InkePullToRefresh
import `in`.srain.cube.views.ptr.PtrFrameLayout

class SinglePageLoadView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int? = 0
) : FrameLayout(context, attr), DataListener {

    private var viewModel: BasePageLoadViewModel? = null
    private var adapter: RVSimpleAdapter? = null
    /**
     * Updated in onScrolled only for linear and grid managers. With a staggered manager it stays
     * at -1, so the idle check can match only when the item count is 0.
     */
    private var lastVisiblePosition: Int = -1

    val recyclerView: RecyclerView
        get() {
            return findViewById(R.id.recycler_view)
        }

    /**
     * Returns a fresh empty list before initialize has created the adapter.
     */
    val items: List<ListItem>
        get() = adapter?.itemList ?: mutableListOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_room_head_tab_list, this)
    }

    fun initialize(layoutManager: RecyclerView.LayoutManager, viewModel: BasePageLoadViewModel) {
        this.viewModel = viewModel
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        // This callback calls the viewModel passed in here directly, not the viewModel field.
        adapter = RVSimpleAdapter().apply { setOnLoadMore { viewModel.loadMore() } }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<InkePullToRefresh>(R.id.pull_refresh).setPtrHandler(object : PullRefreshHandler(context, findViewById<InkePullToRefresh>(R.id.pull_refresh)) {
            override fun onRefresh(layout: PtrFrameLayout?) {
                this@SinglePageLoadView.viewModel?.refresh()
            }
        })
        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // True when the first child's top sits above the top padding, meaning the list has
                // moved away from its start. With no children, the listener returns early.
                val isUpScroll =
                        (findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)?.top ?: return) < findViewById<RecyclerView>(
                                R.id.recycler_view
                        ).paddingTop
                //滚动停止
                val totalItemCount = findViewById<RecyclerView>(R.id.recycler_view).layoutManager?.itemCount
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 9 data rows plus the end row, the item count is 10, so this
                    // check needs lastVisiblePosition to be 9, the end row itself.
                    if (lastVisiblePosition == totalItemCount!! - 1) {
                        if (isUpScroll && canLoadMore()) {
                            // Marks the row as showing before the request, so canLoadMore blocks
                            // repeat requests until setItems or appendItems resets the end row.
                            adapter?.showEndItem()
                            this@SinglePageLoadView.viewModel?.loadMore()
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = findViewById<RecyclerView>(R.id.recycler_view).layoutManager
                when (layoutManager) {
                    is LinearLayoutManager -> lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    is GridLayoutManager -> lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    is StaggeredGridLayoutManager -> {
                        // 瀑布流布局不记录最后可见位置
                    }
                }
            }
        })
    }

    override fun onDataLoaded(items: List<ListItem>?) {
        setItems(items, "")
    }

    override fun onDataUpdated(items: List<ListItem>?) {
        appendItems(items)
    }

    /**
     * The order matters: resetEndItem must follow setItems so the end row lands after the new
     * data, and updateEmptyTip then counts that end row.
     */
    fun setItems(items: List<ListItem>?, defaultTip: String?) {
        adapter?.setItems(items)
        adapter?.resetEndItem()
        updateEmptyTip(defaultTip)
    }

    fun appendItems(items: List<ListItem>?) {
        adapter?.addItems(items)
        adapter?.resetEndItem()
        // resetEndItem already collapses the row, and hideEndItem adds the change notification for
        // the last position.
        adapter?.hideEndItem()
        updateEmptyTip("")
    }

    fun updateEmptyTip(defaultTip: String?) {
        findViewById<InkePullToRefresh>(R.id.pull_refresh).refreshComplete()
        val itemCount = adapter!!.itemCount
        // The end row counts as one item, so a count of 0 or 1 means no data. For example, an
        // empty page gives a count of 1, and showEmptyTip then replaces the end row with the tip
        // using icon 0.
        if (itemCount <= 1) {
            adapter?.showEmptyTip(0, defaultTip)
        } else {
            adapter?.hideEmptyTip()
        }
    }

    private fun canLoadMore(): Boolean {
        // Blocks load-more while a request is marked as showing or while the empty tip is the only
        // content.
        return !adapter!!.isLoadMoreShown() && !adapter!!.isEmptyTipShown()
    }

    fun finishRefresh() {
        findViewById<InkePullToRefresh>(R.id.pull_refresh).finishRefresh()
    }

}
