/*
 * Shows, in a three-column grid, the users who liked the current user at one given time, with
 * pull-to-refresh and paged load-more. start puts the time and a title into the intent, onCreate
 * reads them back, and initObserver requests the first page with offset 0. The view model answers
 * through two LiveData values: a finished flag that stops the refresh and load-more spinners, and
 * a pair whose Boolean decides whether the new list replaces or extends the adapter's data.
 * Further pages use the adapter's current item count as the offset.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.galleza.shayla.adapter.LikeMeItemAdapter
import com.galleza.shayla.base.BaseMVVMActivity
import com.galleza.shayla.dialog.UserInfoCardDialog
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.viewmodel.LikeMeDetailViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeGridLayoutManager
import com.quavatro.ingkee.common.widget.view.CommonTitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import lib.common.core.utils.ui.screen.ScreenUtils
import app.device.util.layout.direction.RtlUtils as LayoutDirectionUtils

/**
 * 详情页
 */
class LikeMeDetailActivity : BaseMVVMActivity<LikeMeDetailViewModel>() {

    /**
     * Time sent to the view model with every request; 0 when the extra is missing.
     */
    private var likeTime: Long = 0L
    /**
     * Title bar text; when empty, the title from the layout is left as it is.
     */
    private var likeTimeDay: String = ""

    /**
     * Loads the first page, the same request a pull-to-refresh sends.
     */
    override fun initObserver() {
        refreshData()
    }

    override fun initUI() {
        if (likeTimeDay.isNotEmpty()) {
            findViewById<CommonTitleBar>(R.id.like_me_detail_titleBar).title = likeTimeDay
        }
        findViewById<CommonTitleBar>(R.id.like_me_detail_titleBar).setLeftClick {
            finish()
        }
        findViewById<RecyclerView>(R.id.like_me_detail_list_recyclerview).layoutManager = layoutManager
        // Tapping an item opens a user card dialog for the uid the adapter passes back.
        adapter = LikeMeItemAdapter(this){
            val userInfoCardDialog = UserInfoCardDialog(this, uid = it, type = 7)
            userInfoCardDialog.show()
        }
        findViewById<RecyclerView>(R.id.like_me_detail_list_recyclerview).adapter = adapter
        // Adds the column gaps and a bottom gap to every item.
        findViewById<RecyclerView>(R.id.like_me_detail_list_recyclerview)
            .addItemDecoration(GridSpacingDecoration(this))
        initRefreshLayout()
    }

    override fun observeViewModel() {
        viewModel.likeFinishLoadViewModel.observe(this, Observer {
            // Only a true value ends both indicators; false leaves them running.
            if (it) {
                findViewById<SmartRefreshLayout>(R.id.like_me_detail_list_smartrefreshlayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.like_me_detail_list_smartrefreshlayout).finishLoadMore()
            }
        })

        viewModel.likeMeDetailListViewModel.observe(this, Observer { liveMeData ->
            val freshLayout = findViewById<SmartRefreshLayout>(R.id.like_me_detail_list_smartrefreshlayout)
            // Load-more is switched on or off after every page, from the view model's hasMore.
            freshLayout.setEnableLoadMore(viewModel.hasMore())
            // A true second value replaces the whole list, as after a refresh; false appends the
            // new page.
            if (liveMeData.second) {
                adapter?.setData(true, liveMeData.first)
            } else {
                adapter?.appendUsers(true, liveMeData.first)
            }
        })
    }

    // 刷新和加载更多
    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.like_me_detail_list_smartrefreshlayout)
            .setOnRefreshListener(this@LikeMeDetailActivity::onRefresh)
        findViewById<SmartRefreshLayout>(R.id.like_me_detail_list_smartrefreshlayout)
            .setOnLoadMoreListener(this@LikeMeDetailActivity::onLoadMore)
    }

    override fun createViewModel(): LikeMeDetailViewModel {
        return ViewModelProvider(this).get(LikeMeDetailViewModel::class.java)
    }

    private fun loadMore() {
        // The offset is the number of items already shown, or 0 before the adapter exists; for
        // example, 30 shown items request from 30.
        viewModel.reqLikeMeData(likeTime, adapter?.itemCount ?: 0)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout){
        if(viewModel.hasMore()){
            loadMore()
        }else{
            // Marks the end of the data so the footer stops asking for more.
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }
    private fun onRefresh(refreshLayout: RefreshLayout){
        refreshData()
    }

    private fun refreshData(){
        viewModel.reqLikeMeData(likeTime, 0)
    }

    /**
     * Three columns; the column check in GridSpacingDecoration relies on this span count.
     */
    private val layoutManager = SafeGridLayoutManager(this, 3)
    private var adapter: LikeMeItemAdapter? = null

    // 三列网格的左右间距和底部间距
    inner class GridSpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val bottomSpacing = 12.dpToPx()
        /**
         * Splits the width left after three 107 dp cells and a 12 dp margin into two gaps; for
         * example, a 1080 px screen at 3 px per dp gives (1080 - 963 - 36) / 2 = 40 px.
         */
        private val sideSpacing: Int = (ScreenUtils.getScreenWidth(context) - (96 + 11).dpToPx() * 3 - 12.dpToPx()) / 2
        private var edgeSpacing = 0

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = parent.getChildAdapterPosition(view)
            // Skips views that have no adapter position, which is reported as a negative value.
            if (itemPosition < 0 || itemPosition > (adapter?.itemCount ?: -1)) {
                return
            }

            val itemCount = itemPosition + 1
            // When position + 1 is divisible by 3 the item is in the third column (positions 2, 5,
            // 8), so it gets no side gap; the first two columns get sideSpacing on the side facing
            // the next column, the right in left-to-right layouts and the left in RTL.
            if (itemCount % 3 == 0) {
                outRect.left = edgeSpacing
                outRect.right = 0
            } else {
                if (LayoutDirectionUtils.isRtl()) {
                    outRect.left = sideSpacing
                    outRect.right = edgeSpacing
                } else {
                    outRect.left = edgeSpacing
                    outRect.right = sideSpacing
                }
            }
            outRect.bottom = bottomSpacing
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_like_me_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so both fields are already set for anything
        // it runs.
        likeTime = intent.getLongExtra("likeTime", 0)
        likeTimeDay = intent.getStringExtra("like_time_day") ?: ""
        super.onCreate(savedInstanceState)
    }

    companion object {
        /**
         * These keys must match the ones read in onCreate.
         */
        fun start(context: Context, time: Long, title: String){
            val intent = Intent(context, LikeMeDetailActivity::class.java)
            intent.putExtra("likeTime", time)
            intent.putExtra("like_time_day", title)
            context.startActivity(intent)
        }
    }
}
