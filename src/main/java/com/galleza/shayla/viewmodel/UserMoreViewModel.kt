/*
 * Asks the server through UserDataApi.isPeipei whether the user's data view should be shown, and
 * publishes the boolean reply in showMyDataView.
 */
package com.galleza.shayla.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.UserDataApi
import app.log.Logger
import com.galleza.shayla.base.BaseViewModel
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.launch

class UserMoreViewModel : BaseViewModel() {
    /**
     * Stays unset until a request succeeds; an error is only logged, so observers get no value at
     * all rather than false.
     */
    var showMyDataView: MutableLiveData<Boolean> = MutableLiveData()

    fun reqIsPeiPei() {
        viewModelScope.launch {
            RetrofitManager.request(
                UserDataApi::class.java,
                call = { isPeipei() },
                onSuccess = {
                    showMyDataView.value = it.data
                },
                onError = { Logger.d("UserMoreViewModel,reqPeiPei is fail") }
            )
        }
    }
}
