/*
 * Runs four server requests for one user id (block, delete friend, read the friend relation and
 * read location info), each launched in viewModelScope so it is cancelled with the ViewModel.
 * Results go to the matching LiveData through postValue, and failures are shown as toasts. The
 * calls share no state and need no order.
 */
package com.galleza.shayla.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.BlacklistApi
import app.api.FriendService
import app.api.UserInfoApi
import app.util.ResourceUtil
import app.toast.ToastUtil
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.http.ApiFriendInfoBean
import com.galleza.shayla.http.ApiUserBlackParam
import com.galleza.shayla.http.ApiUserDeleteParam
import com.galleza.shayla.http.UserInfoBean
import com.galleza.shayla.util.reqWithViewModelDefaults
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.launch

class IMMessageSettingViewModel : BaseViewModel() {

    var userLocationInfo = MutableLiveData<UserInfoBean>()
    /**
     * Set to true only after a successful delete; a failed delete posts nothing.
     */
    var userDeleteViewModel = MutableLiveData<Boolean>()
    var userBlackViewModel = MutableLiveData<Boolean>()
    /**
     * Holds true only when isFriend is exactly 1, so 0 or any other value posts false.
     */
    var friendModel = MutableLiveData<Boolean>()

    fun blackFriend(uid: Int) {
        viewModelScope.launch {
            // The single uid is wrapped in a one-element list for the block request.
            reqWithViewModelDefaults(
                viewModel = this@IMMessageSettingViewModel,
                serviceClass = BlacklistApi::class.java,
                request = { addBlack(ApiUserBlackParam(listOf(uid))) },
                success = {
                    ToastUtil.show(ResourceUtil.getString(R.string.black_success))
                    userBlackViewModel.postValue(true)
                },
                fail = { errorResponse ->
                    // This error code carries a message from the server that is shown as is
                    if (errorResponse.code == 100101) {
                        ToastUtil.show(errorResponse.msg)
                    } else {
                        // Every other failure code shows the fixed failure text, and
                        // userBlackViewModel is left unchanged.
                        ToastUtil.show(ResourceUtil.getString(R.string.black_fail))
                    }
                }
            )
        }
    }

    fun deleteFriend(uid: Int) {
        viewModelScope.launch {
            RetrofitManager.instance.request(FriendService::class.java,
                { deleteFriend(ApiUserDeleteParam(uid)) },
                {
                    ToastUtil.show(ResourceUtil.getString(R.string.delete_success))
                    userDeleteViewModel.postValue(true)
                },
                {
                    // Falls back to the generic error string when the server gives no message.
                    ToastUtil.show(it.msg ?: ResourceUtil.getString(R.string.get_data_error))
                }
            )
        }
    }

    fun reqFriendState(uid: Int) {
        viewModelScope.launch {
            RetrofitManager.instance.request(FriendService::class.java,
                { getRelationStatus(uid) },
                { response ->
                    response.data?.let {
                        // A response without data posts nothing, so observers keep the previous
                        // value.
                        friendModel.postValue(it.isFriend == 1)
                    }
                },
                {
                    ToastUtil.show(it.msg ?: ResourceUtil.getString(R.string.get_data_error))
                }
            )
        }
    }

    fun getUserLocationInfo(uid: Int) {
        viewModelScope.launch {
            RetrofitManager.instance.request(UserInfoApi::class.java, {
                getLocalInfo(uid)
            }, {
                // As with the relation check, a missing data body leaves userLocationInfo
                // untouched.
                it.data?.let { data ->
                    userLocationInfo.postValue(data)
                }
            }) {
                ToastUtil.show(it.msg ?: ResourceUtil.getString(R.string.get_data_error))
            }
        }
    }
}
