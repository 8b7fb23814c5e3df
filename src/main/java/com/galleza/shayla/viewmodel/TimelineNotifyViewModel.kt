/*
 * Loads pages of timeline notifications through PostApi and keeps the next-page cursor and hasMore
 * flag between calls. refresh resets the cursor to 0 before loading.
 */
package com.galleza.shayla.viewmodel

import androidx.lifecycle.MutableLiveData
import app.api.PostApi
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.bean.TimelineNotifyBean
import com.galleza.shayla.util.reqWithViewModelDefaults

class TimelineNotifyViewModel : BaseViewModel() {

    val notifyList = MutableLiveData<List<TimelineNotifyBean>>()
    val netWorkError = MutableLiveData<Boolean>()
    var nextPageId = 0
    var hasMore = false

    fun loadData() {
        reqWithViewModelDefaults(this, PostApi::class.java, {
            getNoticeList(nextPageId)
        }, { result ->
            nextPageId = result.data?.nextSeqId ?: 0
            hasMore = result.data?.hasMore() ?: false
            val list = result.data?.msgs ?: emptyList()
            // Posts only this page's messages, not a list merged with earlier pages.
            notifyList.postValue(list)

        }, {
            notifyList.postValue(emptyList())
        }, {
            // netWorkError becomes true only when this last callback receives null.
            if (it != null) {
                netWorkError.postValue(false)
            } else {
                netWorkError.postValue(true)
            }
        })
    }

    fun refresh() {
        nextPageId = 0
        loadData()
    }

}
