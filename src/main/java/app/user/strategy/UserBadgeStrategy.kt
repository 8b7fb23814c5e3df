/*
 * execute runs the request on the IO scheduler and keeps its Subscription, and returns at once
 * while that subscription is still live. A successful result writes the count to the repository,
 * using 0 when the count is missing. cancel unsubscribes and clears the field so the next execute
 * starts anew. Both methods are synchronized on the instance.
 */
package app.user.strategy

import app.atom.HttpRequests
import app.component.result.ResultWrapper
import com.galleza.shayla.bean.NewFansNumBean
import com.galleza.shayla.http.ApiUserRelationNewFansnum
import com.galleza.shayla.repository.user.UserBadgeRepository
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * Loads the new-fans badge count into the badge repository; one request at a time.
 */
class UserBadgeStrategy(val repository: UserBadgeRepository) {

    private var request: Subscription? = null

    @Synchronized
    fun execute(): Boolean {
        // A null request also reads as not running.
        if (request?.isUnsubscribed == false) return true
        val result = ResultWrapper(NewFansNumBean::class.java)
        request = HttpRequests.request(ApiUserRelationNewFansnum(), result, null, 0)
            .subscribeOn(Schedulers.io())
            .doOnNext {
                if (it.isSuccess) {
                    repository.saveNewFans(it.result()?.count ?: 0)
                }
            }
            .subscribe(DefaultSubscriber("Request badge error."))
        return true
    }

    @Synchronized
    fun cancel() {
        request?.unsubscribe()
        request = null
    }
}
