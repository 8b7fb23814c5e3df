/*
 * Shows the users who liked the current member, as a list locked behind a membership upsell until
 * the view model says the lock can be dropped. Refresh and load-more gestures become requests on
 * LikeMeViewModel, keyed by a time cursor. LiveData observers send results back into the adapter,
 * the tip text, the empty view and the lock overlay. The lock button and the adapter's callback
 * both open one shared subscription dialog, and a successful payment unlocks the screen in place.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.adapter.LikeMeAdapter
import com.galleza.shayla.base.BaseMVVMActivity
import com.galleza.shayla.page.MemberSubscriptionDialog
import com.galleza.shayla.view.ShaylaListEmptyView
import com.galleza.shayla.viewmodel.LikeMeViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.widget.view.CommonTitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import app.media.applyPressEffect
import app.media.bindToView
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LikeMeActivity : BaseMVVMActivity<LikeMeViewModel>(){
    /**
     * Nothing in this class changes it, so every reload asks the view model for data from 0, the
     * start of the list.
     */
    private var lastId = 0L
    private var adapter: LikeMeAdapter? = null
    /**
     * Kept as a field so the observers and the payment callback can switch scrolling off while the
     * lock overlay is shown and on again after unlocking.
     */
    private val layoutManager = SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false)
    private var memberDialog : MemberSubscriptionDialog? = null

    companion object{
        fun start(context : Context){
            with(Intent(context, LikeMeActivity::class.java)){
                context.startActivity(this)
            }
        }
    }

    override fun initData() {
        reloadData()
    }

    override fun initUI() {
        findViewById<CommonTitleBar>(R.id.like_me_titleBar).setLeftClick {
            finish()
        }
        initRefreshLayout()

        // The adapter calls this lambda to open the same subscription dialog as the lock button.
        adapter = LikeMeAdapter(this) {
            showVipDialog()
        }
        findViewById<RecyclerView>(R.id.like_me_list_recyclerview).run {
            layoutManager = this@LikeMeActivity.layoutManager
            adapter = this@LikeMeActivity.adapter
        }

        findViewById<TextView>(R.id.lock_btn).run {
            applyPressEffect(this)
            setOnClickListener {
                // Ignore rapid repeated clicks
                if (ClickGuard.isRepeatedClick(it)) return@setOnClickListener
                // The dialog is opened from a Main coroutine tied to the clicked view through
                // bindToView.
                GlobalScope.launch(Dispatchers.Main) {
                    showVipDialog()
                }.bindToView(it)
            }
        }
    }

    override fun initObserver() {
        viewModel.run {
            likeMeNumViewModel.observe(this@LikeMeActivity, Observer {
                findViewById<TextView>(R.id.text_tips).text = ResourceUtil.getString(R.string.like_me_tips, it.toString())
            })

            showBtnViewModel.observe(this@LikeMeActivity, Observer {
                // The also is attached only to View.GONE, so reqReadLikeMe runs only when the flag
                // is false. When it is true, the overlay is shown and no read request is sent.
                findViewById<ConstraintLayout>(R.id.lock_btn_container).visibility = if (it) View.VISIBLE else View.GONE.also {
                    viewModel.reqReadLikeMe()
                }
                // Scrolling is the inverse of the flag: true shows the overlay and freezes the
                // list, false hides it and lets the list scroll.
                layoutManager?.setScrollEnabled(!it)
            })
            // The pair's first item carries isVipUser and fans. Its second item picks the mode:
            // true replaces the list, as after a refresh, and false appends a page.
            likeMeListViewModel.observe(this@LikeMeActivity, Observer {
                findViewById<SmartRefreshLayout>(R.id.like_me_list_smartrefreshlayout).run {
                    setEnableLoadMore(viewModel.hasMore())
                    if(it.second){
                        adapter?.setData(it.first.isVipUser, it.first.fans)
                    }else{
                        adapter?.appendUsers(it.first.isVipUser, it.first.fans)
                    }
                }
            })

            // One true value ends both the refresh and the load-more animation, whichever gesture
            // started the request.
            likeFinishLoadViewModel.observe(this@LikeMeActivity, Observer {
                if(it){
                    findViewById<SmartRefreshLayout>(R.id.like_me_list_smartrefreshlayout).run {
                        finishRefresh()
                        finishLoadMore()
                    }
                }
            })

            likeMeEmptyModel.observe(this@LikeMeActivity, Observer {
                findViewById<ShaylaListEmptyView>(R.id.like_me_list_empty_view).run {
                    // INVISIBLE rather than GONE, so the empty view keeps its space in the layout
                    // when hidden.
                    visibility = if(it) View.VISIBLE else View.INVISIBLE
                }
            })
        }
    }

    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.like_me_list_smartrefreshlayout).run {
            setOnRefreshListener {
                this@LikeMeActivity.onRefresh(it)
            }
            setOnLoadMoreListener {
                this@LikeMeActivity.onLoadMore(it)
            }
        }
    }

    override fun getLayoutResId() = R.layout.fragment_like_me

    override fun createViewModel(): LikeMeViewModel {
        return ViewModelProvider(this).get(LikeMeViewModel::class.java)
    }

    private fun loadNextPage() {
        // The adapter's last like time is the page cursor. It falls back to 0, the same value a
        // refresh uses, when the adapter does not exist yet.
        viewModel.reqLikeMeData(adapter?.getLastLikeTime() ?: 0)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        if (viewModel.hasMore()) {
            loadNextPage()
        } else {
            // No request is made here; the footer is switched to its no-more-data state.
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        reloadData()
    }

    private fun reloadData() {
        viewModel.reqLikeMeData(lastId)
    }

    private fun showVipDialog(){
        // The dialog is built once and reused, so every caller shares the same payVipSucEvent
        // handler.
        if (memberDialog == null) {
            memberDialog = MemberSubscriptionDialog(this@LikeMeActivity, payVipSucEvent = {
                if (it) {
                    memberDialog?.dismiss()
                    findViewById<ConstraintLayout>(R.id.lock_btn_container).visibility = View.GONE
                    layoutManager?.setScrollEnabled(true)
                    viewModel.reqReadLikeMe()
                    refreshAdapter()
                }
            }, from = "like_me")
        }
        memberDialog?.show()
    }

    private fun refreshAdapter(){
        adapter?.setLocked(true)
    }

    override fun onDestroy() {
        // The dialog is dismissed before the activity goes, so its window is not left attached to
        // a destroyed activity.
        memberDialog?.dismiss()
        super.onDestroy()
    }
}
