/*
 * Maps an SMS-code response to onResult(code, message, requestId) for the caller of sendSmsCode.
 */
package com.galleza.shayla.viewmodel

import com.galleza.shayla.R
import com.galleza.shayla.entity.PhoneCodeModel
import base.network.http.response.HttpResult
import app.util.ResourceUtil
import rx.functions.Action1

class SmsCodeSuccessCallback(private val onResult: (Int, String, String) -> Unit) : Action1<HttpResult<PhoneCodeModel>> {
    override fun call(t: HttpResult<PhoneCodeModel>?) {
        // Success needs both the HTTP success flag and the entity's own isSuccess. Then dm_error,
        // the message and the request id pass through, and null strings become empty.
        if (t?.success == true && t.resultEntity?.isSuccess == true) {
            onResult(t.resultEntity.dm_error, t.resultEntity.error_msg ?: "", t.resultEntity.request_id ?: "")
        } else {
            // On failure, the entity's code and message are used when present, or else -1 and a
            // generic send-failure string. The request id is always empty here.
            onResult(t?.resultEntity?.dm_error
                    ?: -1, t?.resultEntity?.error_msg
                    ?: ResourceUtil.getString(R.string.str_error_send_sms_code), "")
        }
    }
}
