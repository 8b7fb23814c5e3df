/*
 * Times each OkHttp call. callStart stores System.nanoTime, then callEnd or callFailed logs the
 * request's encoded path and the elapsed whole milliseconds under HttpQuality.
 */
package com.quavatro.ingkee.network.quality

import android.util.Log
import okhttp3.Call
import okhttp3.EventListener
import java.io.IOException

/**
 * Measures each call from start to end and logs its duration, or the failure.
 */
class HttpEventListener private constructor() : EventListener() {
    private var startNanos = 0L

    override fun callStart(call: Call) {
        startNanos = System.nanoTime()
    }

    override fun callEnd(call: Call) {
        Log.d(TAG, "${call.request().url.encodedPath} ${elapsedMillis()}ms")
    }

    override fun callFailed(call: Call, ioe: IOException) {
        Log.w(TAG, "${call.request().url.encodedPath} failed after ${elapsedMillis()}ms: ${ioe.message}")
    }

    /**
     * Integer division truncates, so 2,999,999 ns is logged as 2ms.
     */
    private fun elapsedMillis() = (System.nanoTime() - startNanos) / 1_000_000

    companion object {
        private const val TAG = "HttpQuality"

        /**
         * Makes a fresh listener for each call, since an instance holds only one start time.
         */
        @JvmField
        val FACTORY: EventListener.Factory = EventListener.Factory { HttpEventListener() }
    }
}
