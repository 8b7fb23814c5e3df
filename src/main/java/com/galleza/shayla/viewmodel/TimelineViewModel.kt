/*
 * Loads timeline posts via PostApi: a follow feed whose paging cursor is kept here, and a
 * recommended list passed back as a plain list.
 */
package com.galleza.shayla.viewmodel

import app.api.PostApi
import app.net.result.ApiResult
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.bean.TimelinePost
import com.galleza.shayla.http.ApiPostList
import com.galleza.shayla.util.reqWithViewModelDefaults

class TimelineViewModel : BaseViewModel() {
    /**
     * Unchanged when a response or its nextVersionId is null.
     */
    var nextFollowVersion = 0L

    /**
     * The callback runs before the cursor updates, so it still sees the old value.
     */
    fun loadFollowData(versionId: Long, loadCallback: (ApiResult<ApiPostList>?) -> Unit) {
        reqWithViewModelDefaults(PostApi::class.java, {
            getFollowersFeed(versionId)
        }, complete = {
            loadCallback(it)
            nextFollowVersion = it?.data?.nextVersionId ?: nextFollowVersion
        })
    }

    fun loadRecommendData(loadCallback: (List<TimelinePost>?) -> Unit) {
        reqWithViewModelDefaults(PostApi::class.java, {
            apiPostRecommend()
        }, complete = {
            loadCallback(it?.data?.list)
        })
    }
}
