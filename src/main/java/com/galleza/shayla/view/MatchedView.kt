/*
 * Shows a horizontal list of previously matched users, fetched twenty at a time through
 * RetrofitManager. requestHistoryMatchedData loads the first page and replaces the adapter
 * contents, or shows the empty-state views when the page is empty or fails. When scrolling stops
 * at the last item, the next page is requested from the current item count and appended. The
 * hasMore and loadingMore fields link those two paths, so that at most one next-page request runs
 * and paging stops once a response reports no more.
 */
package com.galleza.shayla.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.MessageService
import app.net.result.ApiResult
import app.util.ResourceUtil
import app.toast.ToastUtil
import com.galleza.shayla.R
import com.galleza.shayla.adapter.HistoryMatchedAdapter
import com.galleza.shayla.dialog.UserInfoCardDialog
import com.galleza.shayla.http.ApiUserMatchedListBean
import com.galleza.shayla.track.MatchedUserClick
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager

@SuppressLint("Recycle")
class MatchedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var adapter: HistoryMatchedAdapter? = null
    /**
     * Read from styleable index 0, default 0. Zero selects getMatchedList and dialog type 1; any
     * other value selects getTcpMatchList and dialog type 8.
     */
    private var type = 0
    private var hasMore = true
    /**
     * Set before a next-page request and cleared on its success, error or exception, so idle
     * scroll events can't start overlapping loads.
     */
    private var loadingMore = false

    init {
        inflate(context, R.layout.view_matched_user, this)
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.MatchedView)
        type = typeArray.getInteger(0, 0)
        typeArray.recycle()
        initView()
    }

    /**
     * Uses its own type argument for the first page, while next pages use the type field read from
     * attributes.
     */
    fun requestHistoryMatchedData(type: Int) {
        setEmptyViewVisible(View.GONE)
        RetrofitManager.request(MessageService::class.java, { service ->
            fetchHistoryMatched(service, type)
        }, RequestSuccessHandler(), RequestErrorHandler())
    }

    private fun setEmptyViewVisible(visible: Int) {
        findViewById<ImageView>(R.id.tips_icon).visibility = visible
        findViewById<TextView>(R.id.text_tips).visibility = visible
        findViewById<View>(R.id.view_bottom).visibility = visible
        // Only showing the empty state hides view_bottom_no_empty; hiding the empty state leaves
        // it as it was.
        if (visible == View.VISIBLE) {
            findViewById<View>(R.id.view_bottom_no_empty).visibility = View.GONE
        }
    }

    private fun initView() {
        val layoutManager = SafeLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = HistoryMatchedAdapter(context) {
            MatchedUserClick().send()
            UserInfoCardDialog(
                context, uid = it, type = if (type == 0) 1 else 8
            ).show()
        }
        findViewById<RecyclerView>(R.id.matched_list).run {
            this.layoutManager = layoutManager
            this.adapter = this@MatchedView.adapter
        }
        findViewById<RecyclerView>(R.id.matched_list).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Load the next page once scrolling stops at the end of the list
                    val lastRVPos = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // With 20 items this is 19, so a last visible position of 19 requests start
                    // 20. A null adapter makes start -1, which loadMoreHistoryMatchedData rejects.
                    val lastAdapterPos = adapter?.let { it.itemCount - 1 } ?: 0
                    if (lastRVPos >= lastAdapterPos && hasMore && !loadingMore) {
                        loadMoreHistoryMatchedData(type, adapter?.itemCount ?: -1)
                    }
                }
            }
        })
    }

    private fun loadMoreHistoryMatchedData(type: Int, start: Int) {
        if (start < 0) return
        loadingMore = true
        setEmptyViewVisible(View.GONE)
        RetrofitManager.request(MessageService::class.java, { service ->
            if (type == 0) service.getMatchedList(
                start, 20
            ) else service.getTcpMatchList(start, 20)
        }, { result: ApiResult<ApiUserMatchedListBean> ->
            loadingMore = false
            // A missing body sets hasMore to false, which stops further paging.
            hasMore = if (result.body() != null) result.body()!!.hasMore() else false
            // An empty or null user list leaves the items already shown untouched, unlike the
            // first page, which clears them.
            result.body()?.takeIf { !it.users.isNullOrEmpty() }?.apply {
                adapter?.addItems(result.body()!!.users)
            }
        }, { result: ApiResult<ApiUserMatchedListBean> ->
            loadingMore = false
            ToastUtil.show(
                result.errorMessage() ?: ResourceUtil.getString(R.string.ui_failed_network)
            )
        }, onException = { loadingMore = false })
    }

    /**
     * Handles a failed first page by showing the message and the empty state, but it does not
     * clear items already in the adapter.
     */
    private inner class RequestErrorHandler :
        (ApiResult<ApiUserMatchedListBean>) -> Unit {
        override fun invoke(result: ApiResult<ApiUserMatchedListBean>) {
            ToastUtil.show(
                result.errorMessage() ?: ResourceUtil.getString(R.string.ui_failed_network)
            )
            setEmptyViewVisible(View.VISIBLE)
        }
    }

    private inner class RequestSuccessHandler :
        (ApiResult<ApiUserMatchedListBean>) -> Unit {
        override fun invoke(result: ApiResult<ApiUserMatchedListBean>) {
            // Unlike the paging path, this does not touch loadingMore.
            hasMore = if (result.body() != null) result.body()!!.hasMore() else false
            result.body()?.takeIf { !it.users.isNullOrEmpty() }?.apply {
                adapter?.setItems(result.body()!!.users)
                setEmptyViewVisible(View.GONE)
            } ?: run {
                adapter?.clearItems()
                setEmptyViewVisible(View.VISIBLE)
            }
        }
    }

    /**
     * Always requests offset 0 with page size 20, so later pages continue from the adapter's item
     * count.
     */
    private suspend fun fetchHistoryMatched(
        service: MessageService, type: Int
    ): ApiResult<ApiUserMatchedListBean> {
        return if (type == 0)
            service.getMatchedList(0, 20)
        else
            service.getTcpMatchList(0,20)
    }
}
