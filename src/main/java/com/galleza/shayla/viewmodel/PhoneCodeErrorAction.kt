/*
 * Reports a thrown SMS-code request error through the same onResult shape as PhoneCodeAction, with
 * code -1 and an empty request id.
 */
package com.galleza.shayla.viewmodel

import app.util.ResourceUtil
import com.galleza.shayla.R
import rx.functions.Action1

class PhoneCodeErrorAction(private val onResult: (Int?, String, String) -> Unit) :Action1<Throwable> {
    override fun call(throwable: Throwable?) {
        onResult(-1, ResourceUtil.getString(R.string.network_exception), "")
    }
}
