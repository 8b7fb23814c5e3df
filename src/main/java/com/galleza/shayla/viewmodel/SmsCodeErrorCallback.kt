/*
 * Turns any error from the SMS-code request into onResult(-1, network-invalid message, empty
 * request id) and ignores the throwable's details.
 */
package com.galleza.shayla.viewmodel

import com.galleza.shayla.R
import app.util.ResourceUtil
import rx.functions.Action1

class SmsCodeErrorCallback(private val onResult: (Int, String, String) -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable?) {
        onResult(-1, ResourceUtil.getString(R.string.network_is_invalid), "")
    }
}
