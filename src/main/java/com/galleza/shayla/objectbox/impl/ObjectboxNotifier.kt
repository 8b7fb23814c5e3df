/*
 * Relays entity values from emit to every observer of observe, which buffers under backpressure
 * and delivers on the IO scheduler.
 */
package com.galleza.shayla.objectbox.impl

import app.shared.core.objectbox.repository.RepositoryEntity
import app.main.core.repository.notify.BaseNotifier
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.Subject
import rx.subjects.PublishSubject

open class ObjectboxNotifier<T : RepositoryEntity> : BaseNotifier<T>() {
    val subject: Subject<T, T> by lazy {
        // Serialized so emit may be called from several threads; subscribers miss values emitted
        // before they subscribed.
        PublishSubject.create<T>().toSerialized()
    }

    open fun emit(value: T) {
        subject.onNext(value)
    }

    open fun observe(): Observable<T> {
        return subject.onBackpressureBuffer().observeOn(Schedulers.io())
    }
}
