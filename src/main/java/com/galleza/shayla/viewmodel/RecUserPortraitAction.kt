/*
 * Logs a portrait-check response and passes its isRealFace and is_legal values to onResult, but
 * only when the response and its entity both succeed and rslt is not null.
 */
package com.galleza.shayla.viewmodel

import app.log.Logger
import base.network.http.response.HttpResult
import com.galleza.shayla.entity.RecUserPortraitResp
import rx.functions.Action1

class RecUserPortraitAction(private val onResult: (real: Int, legal: Int) -> Unit) :
    Action1<HttpResult<RecUserPortraitResp>> {

    override fun call(result: HttpResult<RecUserPortraitResp>) {

        Logger.info("SignUpViewModel", "rec user portrait success. ${result.resultEntity?.rslt?.toString()}")

        val entity = result.resultEntity
        // Any failed or incomplete response returns without calling onResult, so the caller
        // receives no signal.
        if (result.isSuccess && entity != null) {
            val rslt = entity.rslt
            if (entity.isSuccess && rslt != null) {
                onResult(rslt.isRealFace, rslt.is_legal)
            }
        }
    }
}
