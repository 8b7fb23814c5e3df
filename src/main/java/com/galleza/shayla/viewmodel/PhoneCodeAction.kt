/*
 * Maps an SMS-code response to onResult(code, message, requestId): the entity's own error code and
 * request id on success, or -1 with a fallback message otherwise.
 */
package com.galleza.shayla.viewmodel

import base.network.http.response.HttpResult
import app.util.ResourceUtil
import com.galleza.shayla.entity.PhoneCodeModel
import rx.functions.Action1

class PhoneCodeAction(private val onResult: (Int?, String, String) -> Unit) :
    Action1<HttpResult<PhoneCodeModel>>{
    override fun call(result: HttpResult<PhoneCodeModel>?) {

        val entity = result?.resultEntity
        // A null result, a null entity or a failed entity all take the -1 branch.
        if (result?.isSuccess == true && entity != null && entity.isSuccess) {
            // success
            onResult(entity.dm_error, entity.error_msg, entity.request_id ?: "")
        } else {
            // fail
            onResult(
                -1,
                result?.errorMessage ?: ResourceUtil.getString(2131821259),
                ""
            )
        }
    }
}
