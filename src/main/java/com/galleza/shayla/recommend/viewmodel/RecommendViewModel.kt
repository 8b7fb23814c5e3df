/*
 * Loads a paged recommendation list from HallApi and hands each page to the page-load base class.
 * refresh resets the page and cursor before requesting, and loadMore reuses them as left by the
 * last response. A response with code 0 and data turns its users into RecommendItem rows and
 * stores end_member as the cursor for the next request.
 */
package com.galleza.shayla.recommend.viewmodel

import app.hall.api.HallApi
import app.ui.list.ListItem
import com.galleza.shayla.recommend.bean.RecommendInfo
import com.galleza.shayla.recommend.view.RecommendItem
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.widget.pageload.BasePageLoadViewModel

class RecommendViewModel : BasePageLoadViewModel() {

    private var mPage = 1
    private val mPageSize = 30
    /**
     * Cursor sent with every request; empty until a response supplies end_member.
     */
    private var mEndMember = ""

    private fun buildItem(info: RecommendInfo): List<ListItem> {
        val recommendItems: MutableList<ListItem> = mutableListOf()
        // Null entries in users are dropped, so the item list can be shorter than the response.
        info.users?.forEach {
            if (it != null) {
                recommendItems.add(RecommendItem(it))
            }
        }
        return recommendItems
    }

    override fun loadMore() {
        RetrofitManager.request(
            HallApi::class.java, {
                it.recommendList(
                    mPage,
                    mPageSize,
                    mEndMember
                )
            }, {
                if (it.code == 0) {
                    it.data?.apply {
                        if (!users.isNullOrEmpty()) {
                            // The page advances only when users arrived: after a refresh that
                            // returns users, mPage is 2, so the next loadMore requests page 2.
                            mPage++
                            loadMoreItem(buildItem(this))
                        } else {
                            loadMoreItem(ArrayList())
                        }

                        // Stored even when users came back empty.
                        mEndMember = end_member
                    }
                }

            }, {
                // A failed request still gives the base class an empty page.
                loadMoreItem(ArrayList())
            })
    }

    override fun refresh() {
        mPage = 1
        mEndMember = ""
        RetrofitManager.request(
            HallApi::class.java, {
                it.recommendList(
                    mPage,
                    mPageSize,
                    mEndMember
                )
            }, {
                if (it.code == 0) {
                    it.data?.apply {
                        if (!users.isNullOrEmpty()) {
                            mPage++
                            refreshItem(buildItem(this))
                        } else {
                            refreshItem(ArrayList())
                        }

                        mEndMember = end_member
                    }
                }
            },
            { refreshItem(ArrayList()) },
            onException = { refreshItem(ArrayList()) })

    }
}
