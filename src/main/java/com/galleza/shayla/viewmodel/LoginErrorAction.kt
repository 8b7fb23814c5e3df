/*
 * Reports a failed login stream to the caller as code -1 with the network-exception text, then
 * sends a failed LoginVerificationResult event.
 */
package com.galleza.shayla.viewmodel

import app.util.ResourceUtil
import com.galleza.shayla.LoginVerificationResult
import com.galleza.shayla.R
import rx.functions.Action1

class LoginErrorAction(
    private val loginFail: (Int?, String) -> Unit
) : Action1<Throwable> {
    override fun call(throwable: Throwable?) {
        val errorMessage = ResourceUtil.getString(R.string.network_exception)
        loginFail(-1, errorMessage)
        LoginVerificationResult("-1", "fail").send()
    }
}
