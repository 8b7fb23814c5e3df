/*
 * Fetches one user's photo album from the server into the local repository and exposes that user's
 * stored photos as a stream. observer filters the repository's stream down to uid == id and starts
 * a fetch through execute when subscribed. It cancels on error or unsubscribe. execute keeps at
 * most one request per param in flight using the pending flags. On success it maps the returned
 * pics to entities and saves them on the IO thread; on failure it reports ERROR_STATE with a
 * message through the repository. The flags are cleared when the request ends, so a later call can
 * fetch again.
 */
package com.galleza.shayla.repository.user.strategy

import android.os.Bundle
import android.util.SparseBooleanArray
import app.api.UserProfileApi
import app.timeline.convert.UserPicList
import app.net.result.ApiResult
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.UserPhotoEntity
import com.galleza.shayla.repository.user.UserPhotoRepository
import com.galleza.shayla.repository.utils.runOnIO
import rx.Observable

class UserPhotoStrategy(private val repository: UserPhotoRepository) : ObjectboxStrategy<UserPhotoEntity>() {

    /**
     * Params with a request under way; it is read and written only while holding its own lock.
     */
    private val pending = SparseBooleanArray()

    override fun observer(id: Int, bundle: Bundle): Observable<UserPhotoEntity> {
        // An id of zero or below yields an error stream at once, without touching the repository
        // or starting a fetch.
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
            // The check and the set happen in one locked block, so two concurrent callers cannot
            // both start a request. A duplicate still returns true, as if it had been started.
            if (pending[param]) return true
            pending.put(param, true)
        }
        RetrofitManager.request(
            UserProfileApi::class.java,
            { getPics(id) },
            { result: ApiResult<UserPicList> ->
                val data = result.data ?: return@request
                // A null data body saves nothing. Otherwise saving runs through runOnIO, and each
                // entity is stamped with id as uid so that observer's filter passes it.
                runOnIO {
                    repository.saveAlbum(id, data.pics.map {
                        UserPhotoEntity().apply {
                            uid = id
                            key = it.key
                            url = it.url
                            pos = it.pos
                            status = it.status
                        }
                    })
                }
            },
            { result: ApiResult<UserPicList> ->
                runOnIO {
                    // The server message is used unless it is null or blank, in which case a fixed
                    // fallback text is sent.
                    repository.notifyError(id, ERROR_STATE, result.message.takeUnless { it.isNullOrBlank() } ?: "网络不稳定，请重试")
                }
            },
            { _: ApiResult<UserPicList> ->
                synchronized(pending) { pending.put(param, false) }
            },
            onException = { synchronized(pending) { pending.put(param, false) } }
        )
        // True means only that the request was issued or was already running; its outcome arrives
        // through the repository stream.
        return true
    }

    companion object {
        const val ERROR_STATE = 66048
    }
}
