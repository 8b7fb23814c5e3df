/*
 * Exposes invite-code network results to observers through LiveData. Each public method launches a
 * coroutine in viewModelScope that calls InviteCodeService through RetrofitManager.request.
 * getInviteCodeInfo publishes only non-null data and ignores errors. sendInviteCode publishes the
 * result, or on null data or an error shows a toast and sets errorReqModel to true.
 */
package com.galleza.shayla.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.http.GetAlreadyWrittenBean
import com.galleza.shayla.http.InviteCodeBean
import com.galleza.shayla.http.SendInviteCodeParam
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.launch
import app.util.ResourceUtil
import app.toast.ToastUtil
import app.api.InviteCodeService

class InviteCodeViewModel : BaseViewModel() {
    var inviteResultViewModel: MutableLiveData<InviteCodeBean> = MutableLiveData<InviteCodeBean>()
    var getInviteCodeAlreadyViewModel: MutableLiveData<GetAlreadyWrittenBean> = MutableLiveData<GetAlreadyWrittenBean>()
    /**
     * Set to true after any failed sendInviteCode call and never reset to false here, so observers
     * see only failure signals.
     */
    var errorReqModel: MutableLiveData<Boolean> = MutableLiveData()

    fun getInviteCodeInfo() {
        viewModelScope.launch {
            RetrofitManager.request(api = InviteCodeService::class.java, call = {
                getAlreadyWritten()
            }, onSuccess = {
                it.data?.let {
                    // Null data leaves the previous value in place, so observers are not notified.
                    getInviteCodeAlreadyViewModel.value = it
                }
            }, onError = {

            })
        }
    }

    fun sendInviteCode(code: String) {
        viewModelScope.launch {
            RetrofitManager.request(api = InviteCodeService::class.java, call = {
                sendInvitationCode(SendInviteCodeParam(code))
            }, onSuccess = {
                // A response without data is treated as a failure
                if (it.data == null) {
                    // Falls back to the localized failure string when the server message is null
                    // or empty.
                    ToastUtil.show(if (it.message.isNullOrEmpty()) ResourceUtil.getString(R.string.string_tips_failed_to_public) else it.message)
                    this@InviteCodeViewModel.errorReqModel.value = true
                } else {
                    inviteResultViewModel.value = it.data
                }
            }, onError = {
                this@InviteCodeViewModel.errorReqModel.value = true
                ToastUtil.show(if (it.message.isNullOrEmpty()) ResourceUtil.getString(R.string.string_tips_failed_to_public) else it.message)
            })
        }
    }

}
