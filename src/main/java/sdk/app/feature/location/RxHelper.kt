package sdk.app.feature.location

import rx.Observable
import rx.schedulers.Schedulers

object RxHelper {

    /**
     * Runs the block on the IO scheduler when subscribed and emits its result.
     */
    @JvmStatic
    fun <T> fromCallable(block: () -> T): Observable<T> =
        Observable.fromCallable { block() }.subscribeOn(Schedulers.io())
}
