/*
 * Shows a horizontal list of previously matched users and fetches more from the server in pages of
 * 20 when the list is scrolled to its end. initView builds the adapter and a scroll listener, and
 * the listener calls loadMoreHistoryMatchedData with the current item count as the start offset.
 * hasMore and isLoadingMore together decide whether a new request may start. hasMore, adapter and
 * setEmptyViewVisible are internal so the success and failure callbacks in this package can apply
 * a first-page result. Tapping an item opens a user info card dialog.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.toast.ToastUtil
import app.util.ResourceUtil
import app.api.MessageService
import com.galleza.shayla.R
import com.galleza.shayla.adapter.HistoryVideoOrCardAdapter
import com.galleza.shayla.dialog.UserInfoCardDialog
import com.galleza.shayla.track.MatchedUserClick
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import kotlinx.android.synthetic.main.layout_history_matched.view.*

class HistoryMatchedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
) {

    // Starts true so the first scroll to the end may load; every successful response overwrites
    // it.
    internal var hasMore: Boolean = true
    internal var adapter: HistoryVideoOrCardAdapter? = null
    // Set before each request and cleared in the success, failure and exception callbacks, so the
    // scroll listener starts only one load at a time.
    private var isLoadingMore: Boolean = false

    init {
        inflate(context, R.layout.layout_history_matched, this)
        initView()
    }

    // Applies the visibility to the three empty-state views; view_bottom_no_empty is hidden when
    // showing, and left unchanged when hiding.
    internal fun setEmptyViewVisible(visibility: Int) {
        tips_icon.visibility = visibility
        text_tips.visibility = visibility
        view_bottom.visibility = visibility
        if (visibility == VISIBLE) {
            view_bottom_no_empty.visibility = GONE
        }
    }

    fun initView() {
        val context = context
        val layoutManager = SafeLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter =
            HistoryVideoOrCardAdapter(context, { uid, type ->
                MatchedUserClick().send()
                // A null uid becomes 0; type 0 maps to dialog type 1, and any other value maps to
                // 8.
                UserInfoCardDialog(
                    context,
                    uid = uid ?: 0,
                    type = if (type == 0) 1 else 8
                ).show()
            })
        matched_list.layoutManager = layoutManager
        matched_list.adapter = adapter
        matched_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastItemPosition = layoutManager.findLastVisibleItemPosition()
                    // Loads only at the last item: with 20 items, only when position 19 is
                    // visible; a null adapter makes the bound 0.
                    if (lastItemPosition < (adapter?.itemCount?.minus(1)
                            ?: 0) || !hasMore || isLoadingMore
                    ) {
                        return
                    }
                    // A null adapter passes -1, which the guard in loadMoreHistoryMatchedData
                    // rejects.
                    loadMoreHistoryMatchedData(adapter?.itemCount ?: -1)
                }
            }
        })
    }

    fun loadMoreHistoryMatchedData(start: Int) {
        if (start < 0) {
            return
        }
        setEmptyViewVisible(GONE)
        isLoadingMore = true
        // The current item count is the offset and 20 is the page size.
        RetrofitManager.request(MessageService::class.java, { it.getAllTcpMatchList(start, 20) }, { result ->
            isLoadingMore = false
            val data = result.data
            // A missing body counts as no more pages, which stops further scroll loads.
            hasMore = data?.hasMore() ?: false
            if (!(data == null || data.users.isNullOrEmpty())) {
                adapter?.appendItems(data.users)
            }
        }, { result ->
            isLoadingMore = false
            // Falls back to a generic network error text when the server sends no message.
            val toastMsg = result.message ?: ResourceUtil.getString(R.string.tips_net_error2)
            ToastUtil.show(toastMsg)
        }, onException = { isLoadingMore = false })
    }

    private suspend fun requestHistoryMatchedData(messageService: MessageService) = run {
        messageService.getAllTcpMatchList(0, 20)
    }
}
