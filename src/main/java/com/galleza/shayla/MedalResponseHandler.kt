/*
 * Forwards the result of a successful medal response to MedalManager.medalSubject, and null or
 * unsuccessful responses are silently dropped.
 */
package com.galleza.shayla

import app.component.result.ResultWrapper
import rx.functions.Action1

object MedalResponseHandler : Action1<ResultWrapper<UserMedalList>> {
    override fun call(response: ResultWrapper<UserMedalList>?) {
        response?.takeIf {
            it.isSuccess
        }?.let {
            MedalManager.medalSubject.onNext(it.result())
        }
    }
}
