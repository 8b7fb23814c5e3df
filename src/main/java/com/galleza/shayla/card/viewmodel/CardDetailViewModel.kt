/*
 * Loads a user's card details and hobby profile by uid through two independent requests, and
 * publishes each result into its own LiveData for the UI to observe. The two calls share no state
 * and may run in any order. When either request fails, both show a toast with the error message,
 * or a fallback string if the message is null.
 */
package com.galleza.shayla.card.viewmodel

import androidx.lifecycle.MutableLiveData
import app.util.ResourceUtil
import app.toast.ToastUtil
import app.api.UserInfoApi
import app.api.UserProfileApi
import app.timeline.convert.UserHobbyBean
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.http.UserInfoBean
import com.galleza.shayla.util.reqWithViewModelDefaults

/**
 * @Describe 卡片详情页viewModel
 */
class CardDetailViewModel : BaseViewModel() {

    var mUserInfoModel = MutableLiveData<UserInfoBean>()//卡片详情
    /**
     * The first value holds the hobby data and the second says whether any hobby exists; for
     * example, an empty hobbyList posts (null, false).
     */
    var mUserHobbyModel = MutableLiveData<Pair<UserHobbyBean?, Boolean>>()

    //获取卡片详情
    fun getUserCardInfo(uid: Int) {
        reqWithViewModelDefaults(serviceClass = UserInfoApi::class.java,
            request = { getLocalInfo(uid) },
            success = { data ->
                if (data.data != null) {
                    // A success with null data posts nothing, so observers keep the previous
                    // value.
                    mUserInfoModel.postValue(data.data)
                }
            },
            fail = {
                val errMsg = it.message ?: ResourceUtil.getString(R.string.subscription_failed_retry)
                ToastUtil.show(errMsg)
            })
    }

    //获取爱好
    fun getUserHobby(uid: Int) {
        reqWithViewModelDefaults(serviceClass = UserProfileApi::class.java,
            request = { getInts(uid) },
            success = { data ->
                val result = data.data
                if (result != null && !result.hobbyList.isNullOrEmpty()) {
                    mUserHobbyModel.postValue(Pair(result, true))
                } else {
                    mUserHobbyModel.postValue(Pair(null, false))
                }
            },
            fail = {
                val errMsg = it.message ?: ResourceUtil.getString(R.string.subscription_failed_retry)
                ToastUtil.show(errMsg)
            })
    }
}
