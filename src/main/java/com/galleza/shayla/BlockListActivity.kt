/*
 * Shows the current user's block list in pages and lets a long press on a row open a dialog that
 * calls the view model's delete for that user. The refresh and load-more listeners only ask
 * BlockUserViewModel to load, and the notify observer does the rest: it picks the result with
 * takeBlockList and either replaces or appends rows depending on which loading state the layout is
 * in. itemCount mirrors the adapter size so the next page can start from it. A tips header is slid
 * in above the list the first time data arrives and taken out again after a second.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galleza.shayla.dialog.BlockTipsDialog
import com.galleza.shayla.dialog.ShaylaLoadingDialog
import com.galleza.shayla.http.UserBlackListBean
import com.galleza.shayla.track.BlockedUserPopupClick
import com.galleza.shayla.track.UnBlockedUserClick
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.view.ShaylaListEmptyView
import com.galleza.shayla.viewmodel.BlockNetType
import com.galleza.shayla.viewmodel.BlockUserViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import app.component.BaseRecyclerAdapter
import app.viewmodel.ViewModelHelper
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.onLongClick

import sdk.base.core.context.GlobalContext
import app.toast.ToastUtil
import base.screen.ScreenUtil
import app.log.Logger

import lib.app.common.ui.activity.config.ActivityStyle

@ActivityStyle(translucentStatus = true)
class BlockListActivity : BaseSettingActivity() {
    /**
     * Offset for the next page, reset to the adapter's data count after every replace or append,
     * so with 20 rows shown the next load-more asks for loadList(20).
     */
    private var itemCount = 0
    private val adapter = BlockListAdapter()
    /**
     * Latches once the tips header has been shown, so later refreshes with data never show it
     * again during this activity instance.
     */
    private var tipsShown = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_block_layout
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var emptyView: View
    private lateinit var blockViewModel: BlockUserViewModel
    private lateinit var tipsHeader: View

    private fun initRecyclerView() {
        recyclerView = findViewById(R.id.black_list_recyclerview)
        recyclerView.layoutManager = SafeLinearLayoutManager(baseContext)
        recyclerView.adapter = adapter
        createTipsHeader()
    }

    private fun initRefreshLayout() {
        refreshLayout = findViewById(R.id.black_list_smartrefreshlayout)

        refreshLayout.setOnRefreshListener(::onRefresh)

        refreshLayout.setOnLoadMoreListener(::onLoadMore)

        // The same observer serves both directions; the layout's refreshing or loading flag tells
        // which request the value answers.
        blockViewModel.notify.observe(this) {
            if (it == null) return@observe
            //获取黑名单列表异常
            if (it == BlockNetType.FAIL.ordinal) {
                Logger.d("获取黑名单列表失败")
                ToastUtil.show(GlobalContext.getString(R.string.network_exception))
                // On failure both states are finished, since it cannot tell which request failed,
                // and the current rows stay untouched.
                refreshLayout.finishRefresh(0)
                refreshLayout.finishLoadMore()
            } else {
                //刷新
                if (refreshLayout.isRefreshing) {
                    val blockList = blockViewModel.takeBlockList()
                    replaceData(blockList)
                    // Load-more is switched on or off from the view model after every successful
                    // page, so the layout stops offering more once hasMore is false.
                    refreshLayout.setEnableLoadMore(blockViewModel.hasMore)
                    refreshLayout.finishRefresh(0)
                    //加载更多
                } else if (refreshLayout.isLoading) {
                    val blockList = blockViewModel.takeBlockList()
                    appendData(blockList)
                    refreshLayout.setEnableLoadMore(blockViewModel.hasMore)
                    refreshLayout.finishLoadMore()
                } else {
                    //first  refresh
                    replaceData(blockViewModel.takeBlockList())
                }
            }
        }
    }

    /*创建提示的头*/
    private fun createTipsHeader() {
        tipsHeader = TextView(this).apply {
            // Spans the full screen width at a fixed 40 dp height, so the text is centred across
            // the whole row.
            layoutParams = ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(baseContext), 40.dpToPx())
            text = resources.getString(R.string.block_recyclerview_tips)
            setTextColor(resources.getColor(R.color.inke_color_2))
            gravity = Gravity.CENTER
            setBackgroundColor(resources.getColor(com.quavatro.meelivevideo.R.color.inke_color_1))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    private fun appendData(list: List<UserBlackListBean>) {
        adapter.addData(list)
        itemCount = adapter.getDataCount()
    }

    /**
     * INVISIBLE, not GONE, keeps the empty view's space in the layout when rows are present.
     */
    private fun updateEmptyView(blockList: List<UserBlackListBean>) {
        if (blockList.isEmpty()) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.INVISIBLE
        }
    }


    private fun onLoadMore(refreshLayout: RefreshLayout) {
        blockViewModel.loadList(itemCount)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Called with no offset, which restarts the list from the first page.
        blockViewModel.loadList()
    }

    private fun replaceData(list: List<UserBlackListBean>) {
        updateEmptyView(list)
        adapter.setData(list)
        itemCount = adapter.getDataCount()
        // An empty result never shows the header, so the tips wait until a list actually has rows.
        if (list.isNotEmpty()) {
            showTipsHeader()
        }
    }

    private fun showTipsHeader() {
        if (tipsShown) return
        // The header goes in at position 0 and a delayed task on the RecyclerView removes it after
        // 1000 ms, checking first that it is still there so it is not removed twice.
        if (!adapter.hasHeader(tipsHeader)) {
            adapter.addHeader(tipsHeader)
            adapter.notifyItemInserted(0)
            recyclerView.postDelayed({
                if (adapter.hasHeader(tipsHeader)) {
                    adapter.removeHeader(tipsHeader)
                    adapter.notifyItemRemoved(0)
                }
            }, 1000)
        }
        tipsShown = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must be set before initRefreshLayout, which observes its notify value,
        // and the RecyclerView must exist before autoRefresh starts the first load.
        emptyView = findViewById<ShaylaListEmptyView>(R.id.black_list_empty_view)
        // The view model is obtained against the application rather than this activity.
        blockViewModel = ViewModelHelper.of(GlobalContext.getApplication()).get(BlockUserViewModel::class.java)
        initRefreshLayout()
        initRecyclerView()
        refreshLayout.autoRefresh()
    }


    /*初始化RecylerView数据适配器*/

    inner class BlockListAdapter : BaseRecyclerAdapter<BlockListViewHolder>() {

        private val items = ArrayList<UserBlackListBean>()

        override fun getDataCount(): Int {
            return items.size
        }

        fun addData(addList: List<UserBlackListBean>) {
            val oldSize = items.size
            items.addAll(addList)
            // Only the new range is announced, so 20 existing rows plus 10 appended become an
            // insert of 10 at position 20.
            notifyItemRangeInserted(oldSize, items.size - oldSize)
        }

        override fun onBindDataViewHolder(holder: BlockListViewHolder, position: Int) {
            holder.bindData(items[position])
        }

        fun setData(blockList: List<UserBlackListBean>) {
            items.clear()
            items.addAll(blockList)
            // A full replace redraws every row at once instead of diffing old against new.
            notifyDataSetChanged()
        }

        override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): BlockListViewHolder {
            val inflate =
                LayoutInflater.from(parent.context).inflate(R.layout.item_blocklist, parent, false)
            return BlockListViewHolder(inflate)
        }


        override fun getDataItemViewType(position: Int): Int {
            // Every data row uses the same view type, so one holder layout serves the whole list.
            return 1
        }

    }

    /*初始化RecylerView的ViewHolder*/
    inner class BlockListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up on each bind and the long-press listener is set again, so it always
         * acts on the bean now bound to this row.
         */
        fun bindData(bean: UserBlackListBean) {
            itemView.findViewById<TextView>(R.id.blockListName).text = bean.nick
            itemView.findViewById<SafetySimpleDraweeView>(R.id.blockListAvatar)
                .setAvatar(bean.portrait, 0, true)
            //长按处理事务
            itemView.onLongClick {
                // The tracking event is sent on every long press, before the user picks anything
                // in the dialog.
                UnBlockedUserClick().send()
                BlockTipsDialog(it.context, bean, {
                    // The first callback is the confirm path and records 1; the second records 0.
                    BlockedUserPopupClick(1).send()
                    val builder = ShaylaLoadingDialog.Builder(this@BlockListActivity).build()
                    this@BlockListActivity.blockViewModel.delBlockUser(bean.id)
                        .observe(this@BlockListActivity) {
                            // The loading dialog is dismissed on the first non-null result of the
                            // delete call, whatever that result holds.
                            if (it != null) {
                                builder.dismiss()
                            }
                        }
                }) {
                    BlockedUserPopupClick(0).send()
                }.show()
            }
            itemView.onClick {
            }
        }

    }

    class Builder(private val context: Context) {
        /**
         * Starts the screen from any context with a plain intent that carries no extras.
         */
        fun start() {
            val intent = Intent(context, BlockListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
