/*
 * Loads pages of users who liked the current user at a given like time, PAGE_SIZE entries per
 * request from a start position, and publishes each page through LiveData. hasMore() reflects the
 * last successful response that carried data.
 */
package com.galleza.shayla.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.ResourceUtil
import app.toast.ToastUtil
import app.login.UserManager
import app.api.UserInfoApi
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.http.ApiReqLikeDailyBean
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.coroutines.launch

class LikeMeDetailViewModel : BaseViewModel() {

    companion object {

        const val PAGE_SIZE = 20


    }

    // second value: true when the page starts at 0 and replaces the list
    var likeMeDetailListViewModel = MutableLiveData<Pair<List<UserModel>, Boolean>>()

    /**
     * Set to true after every response, success or failure, so the view can stop its loading
     * state.
     */
    var likeFinishLoadViewModel = MutableLiveData<Boolean>()

    private var hasMore = false

    fun hasMore(): Boolean = hasMore

    fun reqLikeMeData(likeTime: Long, start: Int) {
        viewModelScope.launch {
            RetrofitManager.request(UserInfoApi::class.java, {
                it.getLikeDaily(UserManager.ins().uid, likeTime,
                    PAGE_SIZE, start)
            }, {
                likeFinishLoadViewModel.setValue(true)
                // A success with null data still ends loading but leaves the list and hasMore
                // unchanged.
                it.data?.let {
                    hasMore = it.hasMore()
                    likeMeDetailListViewModel.setValue(Pair(it.likes, start == 0))
                }
            },{
                likeFinishLoadViewModel.setValue(true)
                // Falls back to the generic service error text when the failure has no message.
                ToastUtil.show(if (it.message.isNullOrEmpty()) ResourceUtil.getString(R.string.service_error) else it.message)
            })
        }

    }
}
