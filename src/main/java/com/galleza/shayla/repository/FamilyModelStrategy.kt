/*
 * Keeps a stream of family records for one family id and starts a network fetch for it when the
 * stream is subscribed. Fetched data is converted and saved to the repository on the IO helper,
 * and the repository stream then emits it through FidFilter. A sparse boolean map keyed by request
 * key marks requests in flight, so repeated execute calls for the same key send one request until
 * its last callback clears the flag.
 */
package com.galleza.shayla.repository

import android.os.Bundle
import android.util.SparseBooleanArray
import app.family.chatgroup.ChatGroupApi
import app.main.common.network.ResponseCallback
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.FamilyModelEntity
import com.galleza.shayla.repository.family.FamilyModelRepository
import com.galleza.shayla.repository.utils.runOnIO
import com.cynorex.network.RetrofitManager
import rx.Observable
import rx.functions.Func1

class FamilyModelStrategy(
        private val repository: FamilyModelRepository
) : ObjectboxStrategy<FamilyModelEntity>() {

    // keys whose request is still running
    private val pending = SparseBooleanArray()

    override fun observer(fid: Int, args: Bundle): Observable<FamilyModelEntity> {
        if (fid <= 0) {
            // Non-positive ids are refused up front as an error stream, so no request is ever
            // started for them.
            return Observable.error<FamilyModelEntity>(Throwable("observer fid must not <= 0." + fid))
        }
        // The repository stream carries entities for all families; the filter keeps only the one
        // whose id equals fid.
        return repository.observer()
                .filter(FidFilter(fid))
                .doOnSubscribe {
                    execute(fid)
                }
                .doOnError {
                    cancel(fid)
                }
                .doOnUnsubscribe {
                    cancel(fid)
                }
    }

    override fun execute(fid: Int, key: Int): Boolean {
        // Returning true while the key is marked pending makes a duplicate call a no-op that still
        // reports success.
        if (pending[key]) return true
        pending.put(key, true)
        RetrofitManager.request(ChatGroupApi::class.java, {
            getFamilyInfo(fid)
        }, {
            val data = it.data
            // A response without data saves nothing, so subscribers see no new emission for it.
            if (data != null)
                runOnIO {
                    repository.save(data.toEntity())
                }
        }, {
            runOnIO {
                // A failed request is reported through the repository for this fid, so observers
                // receive it as an error.
                repository.notifyError(fid, 66309, "网络不稳定，请重试")
            }
        }, ResponseCallback {
            // Clearing the flag lets a later execute for the same key send a fresh request.
            pending.put(key, false)
        })
        return true
    }

    class FidFilter(val fid: Int) : Func1<FamilyModelEntity, Boolean> {
        override fun call(t: FamilyModelEntity): Boolean {
            // The Int fid is widened to Long because entity ids are Long, e.g. fid 12 matches id
            // 12L.
            return t.id == fid.toLong()
        }
    }
}
