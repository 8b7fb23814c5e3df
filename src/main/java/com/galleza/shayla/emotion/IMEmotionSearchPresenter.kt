/*
 * Wraps emotion search around a Handler and RetrofitManager: doSearch debounces keystrokes onto
 * the handler, and when the delay expires getEmotionList sends the page request and passes the
 * returned list to the constructor callback.
 */
package com.galleza.shayla.emotion

import android.os.Handler
import app.emotion.api.EmotionApi
import com.galleza.shayla.bean.IMEmotionContent
import com.cynorex.network.RetrofitManager
import app.log.Logger

class IMEmotionSearchPresenter(
    private val handler: Handler,
    val callback: ((List<IMEmotionContent>) -> Unit)
) {
    // Debounce: drops pending searches and runs the new one after 500 ms
    fun doSearch(key: String) {
        // Runnables from postDelayed carry what 0, so this also removes the previously scheduled
        // search.
        handler.removeMessages(0)
        handler.postDelayed({
            getEmotionList(key) {
                callback(it)
            }
        }, 500L)
    }

    /**
     * Calls the callback only when data.list is non-null; failures are just logged, so the caller
     * gets nothing back. Page defaults to 0.
     */
    fun getEmotionList(text: String, pageNum: Int = 0, callback: ((List<IMEmotionContent>) -> Unit)) {
        RetrofitManager.request(
                EmotionApi::class.java,
                { api -> api.searchEmotion(text, pageNum) },
                { result ->
                    result.data?.list?.let { callback(it) }
                },
                { result -> Logger.error("getEmotionList", "error code ${result.code}  ; msg = ${result.message}") }
        )
    }
}
