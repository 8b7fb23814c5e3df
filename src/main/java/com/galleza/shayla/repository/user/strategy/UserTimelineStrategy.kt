/*
 * Fetches the first page of a user's feed and stores it as timeline entities that observer streams
 * for that uid. It follows the photo strategy's flow, with one difference in execute: a call made
 * while a fetch for the same param is pending is remembered in again, not dropped. When the fetch
 * ends, by result or exception, done clears both flags. If a repeat was asked for, execute runs
 * once more. Many calls during one pending fetch therefore collapse into a single follow-up fetch.
 */
package com.galleza.shayla.repository.user.strategy

import android.os.Bundle
import android.util.SparseBooleanArray
import app.api.PostApi
import com.galleza.shayla.http.ApiPostFeedListBean
import com.galleza.shayla.http.ApiPostList
import app.net.result.ApiResult
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.UserTimelineEntity
import com.galleza.shayla.repository.user.UserTimelineRepository
import com.galleza.shayla.repository.utils.runOnIO
import rx.Observable

class UserTimelineStrategy(private val repository: UserTimelineRepository) : ObjectboxStrategy<UserTimelineEntity>() {

    /**
     * Params with a fetch under way; both this and again are guarded by pending's lock.
     */
    private val pending = SparseBooleanArray()
    /** ids asked for again while their fetch was pending: fetched once more when it ends, as that answer may predate the ask */
    private val again = SparseBooleanArray()

    override fun observer(id: Int, bundle: Bundle): Observable<UserTimelineEntity> {
        // Ids of zero or below give an error stream and start no fetch.
        if (id <= 0) {
            return Observable.error(Throwable("observer uid must not <= 0.$id"))
        }
        return repository.observer()
            .filter { it.uid == id }
            .doOnSubscribe { execute(id) }
            .doOnError { cancel(id) }
            .doOnUnsubscribe { cancel(id) }
    }

    override fun execute(id: Int, param: Int): Boolean {
        synchronized(pending) {
            // Example: execute(7, 7) starts a fetch. Two more calls arrive before it ends; both
            // only set again[7]. When it ends, done(7) returns true and exactly one new fetch for
            // 7 starts.
            if (pending[param]) {
                again.put(param, true)
                return true
            }
            pending.put(param, true)
        }
        // The request always asks for the newest page (last_feed_create_time 0) of peer id. Both
        // the last result callback and onException go through done, so the follow-up fetch happens
        // after either outcome.
        RetrofitManager.request(
            PostApi::class.java,
            { getFeedList(ApiPostFeedListBean(peer_id = id, last_feed_create_time = 0)) },
            { result: ApiResult<ApiPostList> ->
                val data = result.data ?: return@request
                runOnIO {
                    // Each post is converted and given uid = id, so the whole page is saved under
                    // the user the fetch was for.
                    repository.saveAll(id, data.list.map { it.post.toEntity().apply { uid = id } })
                }
            },
            { result: ApiResult<ApiPostList> ->
                runOnIO {
                    // A null or blank server message is replaced by a fixed fallback text.
                    repository.notifyError(id, ERROR_STATE, result.message.takeUnless { it.isNullOrBlank() } ?: "网络不稳定，请重试")
                }
            },
            { _: ApiResult<ApiPostList> -> if (done(param)) execute(id, param) },
            onException = { if (done(param)) execute(id, param) }
        )
        return true
    }

    /** Ends the fetch of param; true when it was asked for again meanwhile. */
    private fun done(param: Int): Boolean = synchronized(pending) {
        pending.put(param, false)
        // Reading and deleting the again flag under the same lock as pending means a concurrent
        // call is never lost. It either sets again before this point, or it finds pending false
        // afterwards and starts its own fetch.
        again[param].also { again.delete(param) }
    }

    companion object {
        const val ERROR_STATE = 66048
    }
}
