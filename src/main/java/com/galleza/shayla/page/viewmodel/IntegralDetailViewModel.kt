/*
 * Loads consume detail records page by page into the page-load list, moving backwards one day at a
 * time. refresh starts at page 1 with ymd 0 and replaces the items, while loadMore asks for the
 * next page and appends. Both take the day value from the response and pass total_page to
 * checkLoadMore. Once a day's pages are used up, checkLoadMore moves to the previous day and
 * chains another loadMore while too few items have arrived.
 */
package com.galleza.shayla.page.viewmodel

import app.log.Logger
import app.ui.list.ListItem
import i.i.c.h3.consume.ConsumeDetailApi
import app.recharge.list.ConsumeDetailItem
import com.galleza.shayla.page.bean.ConsumeDetailModel
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.widget.pageload.BasePageLoadViewModel

class IntegralDetailViewModel : BasePageLoadViewModel() {
    private var mPage: Int = 0
    private var mItemCount: Int = 0
    private var mYmd: Long = 0
    private val mSearchType: Int = 1
    private val mPageSize: Int = 20
    private var mEndMember = ""

    /**
     * Wraps each non-null entry of info.list in a ConsumeDetailItem, keeping their order; a null
     * list gives an empty result.
     */
    private fun buildItem(info: ConsumeDetailModel): MutableList<ListItem> {
        return mutableListOf<ListItem>().apply {
            info.list?.forEach {
                it?.let {
                    add(ConsumeDetailItem(it))
                }
            }
        }
    }

    private fun checkLoadMore(pageCount: Int, listItem: List<ConsumeDetailModel.DetailBean>?) {
        Logger.d("ZBD--- checkLoadMore page = $mPage & total page = $pageCount & ymd = $mYmd")

        // All pages of this day are loaded: step back one day and keep loading if needed
        if (mPage >= pageCount) {
            mPage = 0
            // 24 * 60 * 60 is 86400 seconds, and with mPage at 0 the next loadMore asks for page
            // 1.
            mYmd -= 24 * 60 * 60
            // E.g. refresh gets 5 items with total_page 1: mPage 1 >= 1, so mPage becomes 0, 5 <
            // 20, and loadMore fetches page 1 of the earlier day.
            if (mItemCount < mPageSize || listItem.isNullOrEmpty()) {
                loadMore()
            }
        }
    }

    override fun loadMore() {
        // Stepping back from a ymd of 0 gives -86400, which ends paging here.
        if (mYmd < 0) {
            return
        }
        // Advanced before the request; onError and onException undo it, so the next call asks for
        // the same page again.
        mPage += 1
        RetrofitManager.request(api = ConsumeDetailApi::class.java,
                call = { fetchConsumeDetails(mSearchType, mPageSize, mPage, mYmd) },
                onSuccess = { result ->
                    if (result.code == 0 && result.data() != null) {
                        mYmd = result.data()?.ymd ?: 0
                        // Running total across loadMore calls that only refresh resets;
                        // checkLoadMore compares it with mPageSize.
                        mItemCount += result.data()?.list?.size ?: 0

                        if (result.data()!!.list.isNullOrEmpty()) {
                            loadMoreItem(mutableListOf())
                        } else {
                            loadMoreItem(buildItem(result.data()!!))
                        }

                        checkLoadMore(result.data()?.total_page ?: 0, result.data()?.list)
                    }
                },
                onError = {
                    mPage -= 1
                    loadMoreItem(mutableListOf())
                },
                onException = {
                    mPage -= 1
                    loadMoreItem(mutableListOf())
                }
        )
    }

    override fun refresh() {
        mPage = 1
        mEndMember = ""
        mYmd = 0
        RetrofitManager.request(api = ConsumeDetailApi::class.java,
                call = { fetchConsumeDetails(mSearchType, mPageSize, mPage, mYmd) },
                onSuccess = { result ->
                    if (result.code == 0 && result.data() != null) {
                        mYmd = result.data()?.ymd ?: 0
                        mItemCount = result.data()?.list?.size ?: 0

                        if (result.data()!!.list.isNullOrEmpty()) {
                            refreshItem(mutableListOf())
                        } else {
                            refreshItem(buildItem(result.data()!!))
                        }

                        checkLoadMore(result.data()?.total_page ?: 0, result.data()?.list)
                    }
                },
                onError = { refreshItem(mutableListOf()) },
                onException = { refreshItem(mutableListOf()) }
        )
    }
}
