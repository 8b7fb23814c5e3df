/*
 * Base screen for conversation lists. Subclasses supply the layout id and the refresh and
 * load-more handlers. onCreate sets the layout, then wires the title bar, the refresh layout and
 * the recycler view in that order, so the lateinit views can only be used after onCreate. The
 * empty state shows or hides an optional view with id emptyMsgView.
 */
package com.galleza.shayla

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.view.MessageTitleBar
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

abstract class IMConversationListActivity : BaseActivity() {

    private var messageTitleBar: MessageTitleBar? = null
    lateinit var mRecyclerView: RecyclerView
    lateinit var mRefreshLayout: SmartRefreshLayout
    lateinit var mLinearLayoutManager: LinearLayoutManager

    abstract fun getLayoutId(): Int

    abstract fun onRefresh(refreshLayout: RefreshLayout)

    abstract fun onLoadMore(refreshLayout: RefreshLayout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before the init calls, because each of them looks up its views by id in
        // this layout.
        setContentView(getLayoutId())
        initTitleBar()
        initRefreshLayout()
        initRecyclerView()
    }

    fun initTitleBar() {
        messageTitleBar = findViewById(R.id.message_list_titlebar)
        // The back click goes through exitActivity, so subclasses can change how the screen
        // closes.
        messageTitleBar?.setLeftClick {
            exitActivity()
        }
    }

    open fun initRefreshLayout() {
        mRefreshLayout = findViewById(R.id.message_list_smartrefreshlayout)
        // Method references pass pull-to-refresh and load-more events on to the subclass's
        // abstract handlers.
        mRefreshLayout.setOnRefreshListener(this::onRefresh)
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMore)
    }

    open fun initRecyclerView() {
        mRecyclerView = findViewById(R.id.message_list_recyclerview)
        mLinearLayoutManager = SafeLinearLayoutManager(baseContext)
        mRecyclerView.layoutManager = mLinearLayoutManager
    }

    open fun exitActivity() {
        finish()
    }

    fun showEmptyView() {
        // The safe call makes this do nothing when a subclass layout has no emptyMsgView.
        findViewById<View>(R.id.emptyMsgView)?.visibility = View.VISIBLE
    }

    fun hideEmptyView() {
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        findViewById<View>(R.id.emptyMsgView)?.visibility = View.INVISIBLE
    }

}
