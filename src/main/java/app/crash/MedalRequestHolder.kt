package app.crash

import app.component.result.ResultWrapper
import com.galleza.shayla.UserMedalList
import rx.subjects.PublishSubject
import u.e_2
import java.util.TreeSet
import java.util.concurrent.TimeUnit

/**
 * netRequest is kept as a public property; count is not stored.
 */
internal class MedalRequestHolder(count: Int, timeoutMillis: Long, val netRequest: (e_2<ResultWrapper<UserMedalList>>) -> Unit) {
    init {
        // The created subject, timer and set are not kept.
        PublishSubject.t0<Long>()
        e_2.B(timeoutMillis, TimeUnit.MILLISECONDS)
        TreeSet<Long>()
    }
}
