/*
 * Sends analytics events through ReportApi and hands the outcome back as LiveData;
 * createPostTeaseParam builds the event used for a post tease click.
 */
package com.galleza.shayla.networkretrofit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.main.common.network.ReportApi
import app.main.common.network.ResponseCallback
import app.net.result.ApiResult
import com.cynorex.network.RetrofitManager

fun apiReportEvent(param: ReportEventParam): LiveData<ApiResult<*>> {
    val live = MutableLiveData<ApiResult<*>>()
    // mError is empty, so a failed request leaves the returned LiveData without a value; on
    // success `value` is set directly, which LiveData allows only on the main thread.
    RetrofitManager.requestCatching(api = ReportApi::class.java, jobBlock = { reportEvent(param) },
            mSuccess = ResponseCallback { live.value = it }, mError = {})
    return live
}

fun createPostTeaseParam(id: String) = ReportEventParam(
        event = PostTeaseClickData.ev,
        source = PostTeaseClickData.src,
        data = PostTeaseClickData(id)
)
