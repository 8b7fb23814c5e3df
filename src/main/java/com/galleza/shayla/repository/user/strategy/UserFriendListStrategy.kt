/*
 * Turns each observer of a uid and list type into a keyed request. Observer stores the caller's
 * bundle under the token, and subscribing runs execute, which reads the stored bundle to know
 * where the next page starts. Progress and errors reach observers as bare entities carrying only
 * uid, type and a state, emitted straight through the repository notifier and never saved; real
 * rows arrive as the saved list changes. The subscription added per token makes later calls for
 * the same token return at once.
 */
package com.galleza.shayla.repository.user.strategy

import android.os.Bundle
import app.atom.HttpRequests
import base.network.http.response.HttpResult
import com.galleza.shayla.custom.FriendListType
import com.galleza.shayla.http.FriendListBean
import com.galleza.shayla.http.FriendRelationshipParam
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.UserFriendEntity
import com.galleza.shayla.repository.user.UserFriendRepository
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Observable
import rx.schedulers.Schedulers

/**
 * The friend lists of the user, one page of [PAGE] at a time from the bundle's "start"; the page
 * token is the uid above the low 8 bits that hold the list type. Only the friends (mutual) list has
 * a request, api/user/relation/friend; the following and followers lists end empty.
 */
class UserFriendListStrategy(private val repository: UserFriendRepository) : ObjectboxStrategy<UserFriendEntity>() {

    class FriendRelationshipResponse(@SerializedName("data") val data: FriendListBean? = null) : BaseModel(), ProguardKeep

    override fun observer(id: Int, bundle: Bundle): Observable<UserFriendEntity> {
        if (id <= 0) {
            return Observable.error(Throwable("observer uid must not <= 0.$id"))
        }
        val type = bundle.getInt("type", 0)
        // Example: uid 1234 and type 2 give 1234 shl 8 = 315904, or 2 = 315906, and execute gets
        // the type back as 315906 and 0xff = 2; uids above 8388607 no longer fit in the shifted
        // Int.
        val token = id shl 8 or type
        this.bundle.put(token, bundle)
        return repository.observer()
            .filter { it.uid == id && it.type == type }
            .doOnSubscribe { execute(id, token) }
            .doOnError { cancel(token) }
            .doOnUnsubscribe { cancel(token) }
    }

    override fun execute(id: Int, param: Int): Boolean {
        // No bundle was registered for this token, so there is no page position to request from.
        val args = bundle[param] ?: return false
        if (isSubscribed(param)) return true
        val type = param and 0xff
        if (type != FriendListType.MUTUAL.ordinal) {
            repository.notifier.emit(state(id, type, 0, ""))
            return true
        }
        val start = args.getInt("start", 0)
        val request = HttpRequests
            .requestList(FriendRelationshipParam().apply {
                this.id = id
                this.start = start
                count = PAGE
            }, HttpResult(FriendRelationshipResponse::class.java), null, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnNext { result ->
                val page = result.resultEntity?.data
                if (!result.success || page == null) {
                    repository.notifier.emit(state(id, type, ERROR_STATE, result.errorMessage ?: "网络不稳定，请重试"))
                    return@doOnNext
                }
                // Rows of other types are always kept, and rows of this type only when appending:
                // with 20 mutual and 5 other rows stored, start 0 keeps the 5 and start 20 keeps
                // all 25 before the new page is added.
                val kept = repository.queryAll(id).filter { it.type != type || start > 0 }
                repository.saveAll(id, kept + page.users.map {
                    UserFriendEntity().apply {
                        uid = id
                        this.type = type
                        targetId = it.user.id
                        nick = it.user.nick
                        portrait = it.user.portrait
                        gender = it.user.gender
                        birth = it.user.birth
                        description = it.user.description
                        state = it.isOnLine
                        relation = "mutual"
                    }
                })
                // The next call asks from here, 0 then 20 for full pages; an empty page leaves
                // start unchanged.
                args.putInt("start", start + page.users.size)
                repository.notifier.emit(state(id, type, 0, ""))
            }
            .subscribe(DefaultSubscriber("Request friends error.$id"))
        addSubscription(param, request)
        return true
    }

    private fun state(uid: Int, type: Int, state: Int, error: String) = UserFriendEntity().also {
        it.uid = uid
        it.type = type
        it._state = state
        it._error = error
    }

    companion object {
        const val PAGE = 20
        const val ERROR_STATE = 66306
    }
}
