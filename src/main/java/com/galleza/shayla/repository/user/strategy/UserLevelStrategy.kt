/*
 * Fetches a user's charm and rich level records as two separate requests and merges both into the
 * single stored level entity of that uid. Observers receive that entity through the repository
 * stream filtered by uid. Subscribing runs execute, and unsubscribing or an error cancels it. The
 * pending flag per key blocks new requests, but only the rich request's callbacks clear it.
 */
package com.galleza.shayla.repository.user.strategy

import android.os.Bundle
import android.util.SparseBooleanArray
import app.api.UserLevelApi
import app.net.result.ApiResult
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.bean.UserLevelBean
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.UserLevelEntity
import com.galleza.shayla.repository.user.UserLevelRepository
import com.galleza.shayla.repository.utils.runOnIO
import rx.Observable

/**
 * Charm and rich levels of a user; each answer updates its half of the stored entity.
 */
class UserLevelStrategy(private val repository: UserLevelRepository) : ObjectboxStrategy<UserLevelEntity>() {

    private val pending = SparseBooleanArray()

    override fun observer(id: Int, bundle: Bundle): Observable<UserLevelEntity> {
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
            if (pending[param]) return true
            pending.put(param, true)
        }
        // Both requests start at once and may answer in either order; each answer fills only its
        // own half of the entity.
        request(id, param, true)
        request(id, param, false)
        return true
    }

    private fun request(id: Int, param: Int, charm: Boolean) {
        RetrofitManager.request(
            UserLevelApi::class.java,
            { if (charm) getCharmInfo(id) else getLocalTycoonInfo(id) },
            { result: ApiResult<UserLevelBean> ->
                val data = result.data ?: return@request
                runOnIO { save(id, data, charm) }
            },
            { result: ApiResult<UserLevelBean> ->
                runOnIO {
                    repository.notifyError(id, ERROR_STATE, result.message.takeUnless { it.isNullOrBlank() } ?: "网络不稳定，请重试")
                }
            },
            { _: ApiResult<UserLevelBean> ->
                if (!charm) synchronized(pending) { pending.put(param, false) }
            },
            onException = { if (!charm) synchronized(pending) { pending.put(param, false) } }
        )
    }

    /**
     * Reading the stored entity and saving it back happen under one lock on this strategy, so the
     * charm and rich answers cannot both read the same old entity and each save over the other's
     * half.
     */
    @Synchronized
    private fun save(id: Int, bean: UserLevelBean, charm: Boolean) {
        // The first answer for a uid with no stored entity starts from a new one with only uid
        // set.
        val entity = repository.findByUid(id) ?: UserLevelEntity().apply { uid = id }
        if (charm) {
            entity.charmCurrentValue = bean.currentValue
            entity.charmLevel = bean.level
            entity.charmNextDiff = bean.nextDiff
            entity.charmCurrentLevelMax = bean.currentLevelMax
            entity.charmTotal = bean.total
            entity.charmLevelTitle = bean.levelTitle
            entity.charmImage = bean.image
        } else {
            entity.richCurrentValue = bean.currentValue
            entity.richLevel = bean.level
            entity.richNextDiff = bean.nextDiff
            entity.richCurrentLevelMax = bean.currentLevelMax
            entity.richTotal = bean.total
            entity.richLevelTitle = bean.levelTitle
            entity.richImage = bean.image
        }
        repository.save(entity)
    }

    companion object {
        const val ERROR_STATE = 65536
    }
}
