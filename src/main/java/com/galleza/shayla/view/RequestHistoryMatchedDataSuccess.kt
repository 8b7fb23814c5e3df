/*
 * Applies a first-page history result: it replaces the adapter items with the returned users and
 * hides the empty state. With no data or no users, it clears the list and shows the empty state;
 * hasMore is updated in both cases.
 */
package com.galleza.shayla.view

import android.view.View
import app.net.result.ApiResult
import com.galleza.shayla.http.ApiUserAllTypeMatchedListBean

class RequestHistoryMatchedDataSuccess(private val view: HistoryMatchedView) :
    (ApiResult<ApiUserAllTypeMatchedListBean>) -> Unit {
    override fun invoke(result: ApiResult<ApiUserAllTypeMatchedListBean>) {
        val data = result.data
        view.hasMore = data?.hasMore() ?: false
        if (data == null || data.users.isNullOrEmpty()) {
            view.adapter?.clearItems()
            view.setEmptyViewVisible(View.VISIBLE)
            return
        }
        view.adapter?.setItems(data.users)
        view.setEmptyViewVisible(View.GONE)
    }
}
