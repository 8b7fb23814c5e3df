/*
 * Fetches the logged-in user's intimacy list and stores it as that user's rows, one per target
 * user. Each observer watches a single pair of uid and the bundle's "other" id. Subscribing runs
 * execute, and unsubscribing or an error cancels it. The pending flag per key blocks a second
 * request until the last two callbacks clear it.
 */
package com.galleza.shayla.repository.user.strategy

import android.os.Bundle
import android.util.SparseBooleanArray
import app.api.IntimacyService
import com.galleza.shayla.http.ApiUserIntimacyListBean
import app.net.result.ApiResult
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.UserIntimacyEntity
import com.galleza.shayla.repository.user.UserIntimacyRepository
import com.galleza.shayla.repository.utils.runOnIO
import rx.Observable

class UserIntimacyStrategy(private val repository: UserIntimacyRepository) : ObjectboxStrategy<UserIntimacyEntity>() {

    private val pending = SparseBooleanArray()

    override fun observer(id: Int, bundle: Bundle): Observable<UserIntimacyEntity> {
        if (id <= 0) {
            return Observable.error(Throwable("observer uid must not <= 0.$id"))
        }
        val other = bundle.getInt("other", 0)
        if (other <= 0) {
            return Observable.error(Throwable("observer other must not <= 0.$other"))
        }
        return repository.observer()
            .filter { it.uid == id && it.targetId == other }
            .doOnSubscribe { execute(id) }
            .doOnError { cancel(id) }
            .doOnUnsubscribe { cancel(id) }
    }

    override fun execute(id: Int, param: Int): Boolean {
        synchronized(pending) {
            // A second call for the same key while a request runs returns true at once.
            if (pending[param]) return true
            pending.put(param, true)
        }
        RetrofitManager.request(
            IntimacyService::class.java,
            { getIntimacyList() },
            { result: ApiResult<ApiUserIntimacyListBean> ->
                val data = result.data ?: return@request
                runOnIO {
                    // Rows are saved under this id rather than under id; an observer of another
                    // uid sees none of them, because its filter compares uid.
                    val mine = repository.parent.getUserId()
                    repository.saveAll(mine, data.list.map {
                        UserIntimacyEntity().apply {
                            uid = mine
                            targetId = it.userId
                            intimacy = it.value
                            value = it.valueNum
                        }
                    })
                }
            },
            { result: ApiResult<ApiUserIntimacyListBean> ->
                runOnIO {
                    // Errors are reported against the observed id, with the fixed text when the
                    // server message is blank.
                    repository.notifyError(id, ERROR_STATE, result.message.takeUnless { it.isNullOrBlank() } ?: "网络不稳定，请重试")
                }
            },
            { _: ApiResult<ApiUserIntimacyListBean> ->
                synchronized(pending) { pending.put(param, false) }
            },
            onException = { synchronized(pending) { pending.put(param, false) } }
        )
        return true
    }

    companion object {
        const val ERROR_STATE = 66305
    }
}
