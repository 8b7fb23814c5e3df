/*
 * Keeps the netRequest callback, which takes an observable of medal-list results. Construction
 * also builds a publish subject, a timer of timeoutMillis milliseconds and a tree set.
 */
package app.crash

import app.component.result.ResultWrapper
import com.galleza.shayla.UserMedalList
import rx.subjects.PublishSubject
import rx.Observable
import java.util.TreeSet
import java.util.concurrent.TimeUnit

internal class MedalRequestHolder(count: Int, timeoutMillis: Long, val netRequest: (Observable<ResultWrapper<UserMedalList>>) -> Unit) {
    init {
        // The created subject, timer and set are not kept.
        PublishSubject.create<Long>()
        Observable.timer(timeoutMillis, TimeUnit.MILLISECONDS)
        TreeSet<Long>()
    }
}
