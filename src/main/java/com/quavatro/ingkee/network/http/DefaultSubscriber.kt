/*
 * Rx subscriber that ignores values and completion, and logs any error with the given message
 * under the tag DefaultSubscriber.
 */
package com.quavatro.ingkee.network.http

import android.util.Log
import rx.Subscriber

open class DefaultSubscriber<T>(private val errorMsg: String) : Subscriber<T>() {
    override fun onCompleted() {
    }

    override fun onError(e: Throwable) {
        Log.e("DefaultSubscriber", errorMsg, e)
    }

    override fun onNext(t: T) {
    }
}
