/*
 * Loads the guardian ranking of a uid from the server and stores it as that uid's cavalier rows,
 * which observers then receive through the repository stream filtered by uid. Subscribing to
 * observer starts execute, and ending the subscription or an error cancels it. A per-key flag in
 * pending stops a second request while one is in flight, and the last two callbacks clear it.
 */
package com.galleza.shayla.repository.user.strategy

import android.os.Bundle
import android.util.SparseBooleanArray
import app.api.UserApi
import app.api.toEntity
import app.net.result.ApiResult
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.http.ApiUserCavalierBean
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.UserCavalierEntity
import com.galleza.shayla.repository.user.UserCavalierRepository
import com.galleza.shayla.repository.utils.runOnIO
import rx.Observable

/**
 * Guardians (cavaliers) of a user, fetched from the guardian ranking and kept per uid.
 */
class UserCavalierStrategy(private val repository: UserCavalierRepository) : ObjectboxStrategy<UserCavalierEntity>() {

    private val pending = SparseBooleanArray()

    override fun observer(id: Int, bundle: Bundle): Observable<UserCavalierEntity> {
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
            // A repeat call while the flag is set reports true without sending anything.
            if (pending[param]) return true
            pending.put(param, true)
        }
        RetrofitManager.request(
            UserApi::class.java,
            { getGuardians(id) },
            { result: ApiResult<ApiUserCavalierBean> ->
                val data = result.data ?: return@request
                runOnIO {
                    val list = data.rank.map {
                        it.toEntity().apply {
                            uid = id
                            total = data.total
                        }
                    }
                    // Replaces all of uid's rows, so an empty ranking clears them.
                    repository.saveAll(id, list)
                }
            },
            { result: ApiResult<ApiUserCavalierBean> ->
                runOnIO {
                    // A blank server message falls back to the fixed text.
                    repository.notifyError(id, 66308, result.message.takeUnless { it.isNullOrBlank() } ?: "网络不稳定，请重试")
                }
            },
            { _: ApiResult<ApiUserCavalierBean> ->
                synchronized(pending) { pending.put(param, false) }
            },
            onException = { synchronized(pending) { pending.put(param, false) } }
        )
        return true
    }
}
