/*
 * Keeps the stored relation between the logged-in user and one other user up to date. Observing
 * filters the repository's stream to that pair and starts a fetch on subscribe. The fetch is
 * cancelled on error or unsubscribe. A fetch zips the server's relation with the greet flag,
 * builds a UserRelationEntity and saves it unless an equal one is already stored. Failed requests
 * map to an empty relation and greet 0 rather than errors.
 */
package app.user.strategy

import android.os.Bundle
import app.atom.HttpRequests
import app.login.LoginManager
import base.network.http.response.HttpResult
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.UserRelationEntity
import com.galleza.shayla.repository.user.UserRelationRepository
import com.galleza.shayla.repository.user.strategy.GreetParam
import com.galleza.shayla.repository.user.strategy.GreetResponse
import com.galleza.shayla.repository.user.strategy.RelationParam
import com.galleza.shayla.repository.user.strategy.RelationResponse
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Observable
import rx.functions.Func1
import rx.functions.Func2
import rx.schedulers.Schedulers

class UserRelationStrategy(val repository: UserRelationRepository): ObjectboxStrategy<UserRelationEntity>() {
    override fun observer(uid: Int, args: Bundle): Observable<UserRelationEntity> {
        // Only the logged-in user's own relations can be observed. A uid of 0 or below, or another
        // uid, fails at once.
        if (uid <= 0 || uid != LoginManager.getInstance().uid) {
            return Observable.error(Throwable("observer uid error." + LoginManager.getInstance().uid + " <=> " + uid))
        }
        val other = args.getInt("other", 0)
        // The other user's id comes from the "other" argument. When it is missing it reads as 0,
        // which is rejected.
        if (other <= 0) {
            return Observable.error(Throwable("observer other must not <= 0." + other))
        }
        return repository
                .observer()
                .filter(RelationFilter(uid, other))
                .doOnSubscribe { execute(other) }
                .doOnError { cancel(other) }
                .doOnUnsubscribe { cancel(other) }
    }

    override fun execute(other: Int, key: Int): Boolean {
        // While a request under this key is still subscribed, no second one starts, and the call
        // still reports true.
        if (isSubscribed(key)) return true
        // zip emits only after both the relation and the greet requests have emitted, pairing them
        // as (relation, greet).
        val request = Observable
                .zip(fetchRelation(other), fetchGreet(other), PairZipper())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext {
                    (relation, hasGreet) ->
                    val newRelation = UserRelationEntity()
                    newRelation.uid = repository.getUserId()
                    newRelation.targetId = other
                    // A blank relation, which includes a failed relation request, is stored as the
                    // text "null".
                    newRelation.relation = if (relation.isBlank()) "null" else relation
                    newRelation.greet = hasGreet
                    newRelation.unique = newRelation.providerUnique()
                    run {
                        val oldRelation = repository.findRelation(newRelation.uid, newRelation.unique)
                        // When the stored entity equals the new one, the save is skipped and the
                        // repository is left untouched.
                        if (oldRelation != null && oldRelation == newRelation) {
                            return@doOnNext
                        }
                    }
                    repository.saveRelation(newRelation)
                }
                .subscribe(DefaultSubscriber("Request relation error.${repository.getUserId()} <=> $other"))
        // The subscription is kept under key, so isSubscribed sees it and it can be cancelled
        // later.
        addSubscription(key, request)
        return true
    }

    fun fetchGreet(other: Int): Observable<Int> {
        // The lookup key is "uid:other". Once greet is stored as 1, later calls return 1 without
        // asking the server.
        val exists = repository.findRelation(repository.getUserId(), "${repository.getUserId()}:${other}")
        if (exists?.greet == 1) {
            return Observable.just(1)
        }
        val api = GreetParam()
        api.peer_uid = other
        return HttpRequests.requestList(api, HttpResult(GreetResponse::class.java), null, 0)
                .map(GreetResultMapper())
    }

    fun fetchRelation(other: Int): Observable<String> {
        val api = RelationParam()
        api.id = other
        return HttpRequests.requestList(api, HttpResult(RelationResponse::class.java), null, 0)
                .map(RelationResultMapper())
    }

    class RelationResultMapper : Func1<HttpResult<RelationResponse>, String> {
        override fun call(result: HttpResult<RelationResponse>): String {
            // A failed or empty response gives "", which the fetch then stores as "null".
            return if (result.success && result.resultEntity != null) {
                result.resultEntity.relation
            } else ""
        }
    }

    class PairZipper: Func2<String, Int, Pair<String, Int>> {
        override fun call(t1: String, t2: Int): Pair<String, Int> {
            return Pair(t1, t2)
        }
    }

    class GreetResultMapper : Func1<HttpResult<GreetResponse>, Int> {
        override fun call(result: HttpResult<GreetResponse>): Int {
            // A failed or empty response counts as not greeted (0).
            return if (result.success && result.resultEntity != null) {
                result.resultEntity.data.has_greet
            } else 0
        }
    }

    class RelationFilter(val uid: Int, val other: Int): Func1<UserRelationEntity, Boolean> {
        override fun call(obj: UserRelationEntity): Boolean {
            // Passes only entities for this exact uid and target pair.
            return obj.uid == uid && obj.targetId == other
        }
    }
}
