/*
 * Holds the match screen's state in one shared object: the country list, the remaining match
 * count, the maximum time and the invite info. reqCountryList and reqInviteInfo send requests
 * through RetrofitManager and write the results into this state on success. Errors are ignored, so
 * earlier values stay in place.
 */
package com.galleza.shayla.linkshayla.match.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.InviteCodeService
import app.match.store.MatchApi
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.http.InviteCodeBean
import com.galleza.shayla.linkshayla.match.entity.MatchCountryModel
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.launch

object LinkViewModel: BaseViewModel(){

    val mCountryModel = MutableLiveData<MatchCountryModel>()
    var mMatchTimes = MutableLiveData<Int>(0)
    var mMaxTime = 30
    var inviteModel= MutableLiveData<InviteCodeBean>()

    fun minusMatchTime(){
        // A null count is left alone, and the count stops at zero, so 1 becomes 0 while 0 stays 0.
        mMatchTimes.value?.apply {
            if (this>0) {
                mMatchTimes.value = this - 1
            }
        }
    }

    fun reqCountryList(){
        // If the response has no data, the count falls back to 0 and the maximum to 30, the same
        // as the field defaults.
        RetrofitManager.request(
            api = MatchApi::class.java,
            call = {
                getRegionList()
            },
            onSuccess = {
                mCountryModel.value = it
                mMatchTimes.value = it.data?.match_time ?: 0
                mMaxTime = it.data?.max_time ?: 30
            },
            onError = {

            }
        )
    }

    fun reqInviteInfo(){
        viewModelScope.launch {
            RetrofitManager.request(
                api = InviteCodeService::class.java,
                call = {
                    getInviteInfo()
                },
                onSuccess = {
                    it.data?.let {
                        // A response without data leaves the previous invite info in place.
                        inviteModel.value = it
                    }
                },
                onError = {

                }
            )
        }
    }

}
