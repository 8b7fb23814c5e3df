/*
 * Fetches the friend list in pages and the pending friend request count through FriendService
 * inside viewModelScope, publishing each successful result to LiveData for observers. On failure,
 * each request shows a toast with the error message, or a default error string when the message is
 * null.
 */
package com.galleza.shayla.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.FriendService
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.http.FriendListBean
import com.cynorex.network.RetrofitManager
import app.util.ResourceUtil
import app.toast.ToastUtil
import kotlinx.coroutines.launch

/**
 * @Description: 好友列表
 */
class FriendViewModel: BaseViewModel() {
    companion object {
        /**
         * Page size passed to both the friend list request and the invited list request.
         */
        const val PAGE_SIZE = 20
    }

    /**
     * The Boolean is true only when start is 0, so observers can tell a first page from a later
     * one.
     */
    val friendListViewModel = MutableLiveData<Pair<FriendListBean, Boolean>>()

    /**
     * Holds requestNum read from the invited list response.
     */
    val friendRequestListViewModel = MutableLiveData<Int>()

    /**
     * 请求好友列表
     */
    fun getFriendList(start: Int) {
        viewModelScope.launch {
            // A success with null data leaves the LiveData unchanged.
            RetrofitManager.executeRequest(
                serviceClass = FriendService::class.java,
                request = {
                    getFriendList(start, PAGE_SIZE)
                },
                onSuccess = {
                    it.data?.let { data ->
                        friendListViewModel.value = data to (start == 0)
                    }
                },
                onFailure = {
                    ToastUtil.show(it.message ?: ResourceUtil.getString(R.string.tips_default_error))
                }
            )
        }
    }

    fun getFriendRequestList() {
        viewModelScope.launch {
            // Always asks for the first page, since only its requestNum is used.
            RetrofitManager.executeRequest(
                serviceClass = FriendService::class.java,
                request = {
                    getInvitedList(0, PAGE_SIZE)
                },
                onSuccess = {
                    it.data?.let { li ->
                        friendRequestListViewModel.value = li.requestNum
                    }
                },
                onFailure = {
                    ToastUtil.show(it.message ?: ResourceUtil.getString(R.string.tips_default_error))
                }
            )
        }
    }
}
