/*
 * Streams the logged-in user's social counts from a local repository while refreshing them over
 * HTTP. observer emits only the repository entities whose uid matches, starts execute when
 * subscribed and calls cancel on error or unsubscribe. execute saves the mapped response, or
 * records an error state, on the io scheduler.
 */
package app.user.strategy

import android.os.Bundle
import app.atom.HttpRequests
import app.login.LoginManager
import base.network.http.response.HttpResult
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.UserSocialEntity
import com.galleza.shayla.repository.user.UserSocialRepository
import com.galleza.shayla.repository.user.strategy.SocialParam
import com.galleza.shayla.repository.user.strategy.SocialResponse
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers

class UserSocialStrategy(val repository: UserSocialRepository): ObjectboxStrategy<UserSocialEntity>() {

    override fun observer(uid: Int, args: Bundle): Observable<UserSocialEntity> {
        // A uid of zero or below, or one that differs from the logged-in uid, gives an error
        // stream without touching the repository.
        if (uid <= 0 || uid != LoginManager.getInstance().uid) {
            return Observable.error(Throwable("observer uid error." + LoginManager.getInstance().uid + " <=> " + uid))
        }
        return repository
                .observer()
                .filter(UserUidFilter(uid))
                .doOnSubscribe { execute(uid) }
                .doOnError { cancel(uid) }
                .doOnUnsubscribe { cancel(uid) }
    }

    override fun execute(other: Int, key: Int): Boolean {
        // No new request is made when isSubscribed already reports this key.
        if (isSubscribed(key)) return true
        val request = HttpRequests
                .requestList(SocialParam().apply {
                    id = other
                }, HttpResult(SocialResponse::class.java), null, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext { result ->
                    when (result.success && result.resultEntity != null) {
                        true -> {
                            val real = SocialEntityMapper.toEntity(result.resultEntity)
                                    .apply { uid = other }
                            repository.saveSocial(real)
                        }
                        else -> {
                            // A failed result or an empty body stores code 66304 with the server
                            // message, or a fixed fallback text when there is none.
                            repository.setErrorState(other,
                            66304, result.errorMessage ?: "网络不稳定，请重试")
                        }
                    }
                }
                .subscribe(DefaultSubscriber("Request relation error.$other"))
        // The request is kept under key so that later isSubscribed checks can find it.
        addSubscription(key, request)
        return true
    }

    class UserUidFilter(val uid: Int): Func1<UserSocialEntity, Boolean> {
        override fun call(obj: UserSocialEntity): Boolean {
            return obj.uid == uid
        }
    }
}
