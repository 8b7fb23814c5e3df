/*
 * Loads pages of friend requests and sends accept or reject replies through FriendService,
 * publishing the results to LiveData for a screen to observe. Each call launches a coroutine in
 * viewModelScope and passes RetrofitManager.request a lambda that builds the service call, plus
 * handlers for the reply and for failure. The caller keeps the paging offset and passes it in as
 * start.
 */
package com.galleza.shayla.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.ResourceUtil
import app.toast.ToastUtil
import app.api.FriendService
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.http.ApiReplyRequestParam
import com.galleza.shayla.http.FriendRequestList
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.launch

class FriendRequestViewModel : BaseViewModel() {

    val friendRequestListViewModel = MutableLiveData<Pair<FriendRequestList, Boolean>>()

    val friendRequestNotify = MutableLiveData<Int>()

    val friendRequestEmpty = MutableLiveData<Boolean>()

    val friendRequestEarlierPosition = MutableLiveData<Int>()

    fun getFriendRequestList(start: Int) {
        viewModelScope.launch {
            RetrofitManager.request(
                FriendService::class.java,
                {
                    // Page size is fixed at 20 entries, beginning at offset start.
                    it.getInvitedList(start, 20)
                },
                {
                    // A reply without data is treated as an empty list, whatever page was asked
                    // for.
                    if (it.data == null) {
                        friendRequestEmpty.setValue(true)
                    } else {
                        // This is set before the list, so observers notified of the new page can
                        // already read its lastNum.
                        friendRequestEarlierPosition.setValue(it.data!!.lastNum)
                        // The flag is true only for start 0, so observers can replace the list
                        // rather than append to it.
                        friendRequestListViewModel.setValue(Pair(it.data!!, start == 0))
                        // Only an empty first page counts as an empty list
                        friendRequestEmpty.setValue(start == 0 && it.data?.users?.isEmpty() == true)
                    }
                },
                {
                    ToastUtil.show(it.message ?: ResourceUtil.getString(R.string.request_error))
                    friendRequestEmpty.setValue(true)
                }
            )
        }
    }

    fun replyRequest(uid: Int, status: Int) {
        viewModelScope.launch {
            RetrofitManager.request(
                FriendService::class.java,
                {
                    it.replyInvitation(ApiReplyRequestParam(uid, status))
                },
                {
                    // Only code 0 counts as success, and status is passed on so observers learn
                    // which reply went through.
                    if (it.code == 0) {
                        friendRequestNotify.setValue(status)
                    } else {
                        ToastUtil.show(it.message ?: ResourceUtil.getString(R.string.request_error))
                    }
                },
                {
                    val errMsg = it.message ?: ResourceUtil.getString(R.string.request_error)
                    ToastUtil.show(errMsg)
                },
                {
                }
            )
        }
    }
}
