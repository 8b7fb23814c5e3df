/*
 * observer filters the repository stream to one uid and starts a status fetch on subscribe, then
 * cancels it on error or unsubscribe. execute returns at once when isSubscribed(param) reports a
 * running request. Otherwise it runs user/status on the IO scheduler and registers the
 * subscription under param. The result is saved as a fresh row for the uid or recorded as an error
 * state.
 */
package app.user.strategy

import android.os.Bundle
import app.atom.HttpRequests
import base.network.http.response.HttpResult
import com.galleza.shayla.login.ApiUserStatus
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.UserOnlineEntity
import com.galleza.shayla.repository.user.UserOnlineRepository
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Online state of a user, read from user/status and kept in the online repository.
 */
class UserOnlineStrategy(val repository: UserOnlineRepository) : ObjectboxStrategy<UserOnlineEntity>() {

    override fun observer(id: Int, bundle: Bundle): Observable<UserOnlineEntity> {
        if (id <= 0) {
            // A zero or negative uid fails the stream immediately, without any request.
            return Observable.error(Throwable("observer uid must not <= 0.$id"))
        }
        return repository.observer()
            .filter { it.uid == id }
            .doOnSubscribe { execute(id) }
            .doOnError { cancel(id) }
            .doOnUnsubscribe { cancel(id) }
    }

    override fun execute(id: Int, param: Int): Boolean {
        if (isSubscribed(param)) return true
        val request = HttpRequests
            .requestList(ApiUserStatus(id), HttpResult(OnlineResponse::class.java), null, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnNext { result ->
                if (result.success && result.resultEntity != null) {
                    // A new row carrying only uid, online and message is saved, so fields other
                    // than these start from the entity's defaults.
                    repository.save(UserOnlineEntity().apply {
                        uid = id
                        online = result.resultEntity.online
                        message = result.resultEntity.message
                    })
                } else {
                    // On failure or a missing body, error state 65792 is stored, with the server
                    // message or a fixed fallback text.
                    repository.setErrorState(id, 65792, result.errorMessage ?: "网络不稳定，请重试")
                }
            }
            .subscribe(DefaultSubscriber("Request online error.$id"))
        addSubscription(param, request)
        return true
    }

    /**
     * Gson target for the response, where missing fields stay 0 and empty text.
     */
    class OnlineResponse(
        @SerializedName("online")
        val online: Int = 0,
        @SerializedName("message")
        val message: String = ""
    ) : ProguardKeep
}
