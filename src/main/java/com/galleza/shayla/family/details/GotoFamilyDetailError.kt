/*
 * Handles a failed family-detail request by toasting the server's message and reporting false
 * through the shared LiveData.
 */
package com.galleza.shayla.family.details

import com.galleza.shayla.family.bean.FamilyDetailModel
import androidx.lifecycle.MutableLiveData
import app.toast.ToastUtil
import app.net.result.ApiResult

internal class GotoFamilyDetailError(private val liveData: MutableLiveData<Boolean>): (ApiResult<FamilyDetailModel>) -> Unit {

    override fun invoke(result: ApiResult<FamilyDetailModel>) {
        val message = result.errorMessage
        // A null, empty or whitespace-only errorMessage falls back to the fixed default text.
        ToastUtil.show(if (!message.isNullOrBlank()) message else "家族异常")
        // postValue lets this run off the main thread.
        liveData.postValue(false)
    }
}
