package com.galleza.shayla.util

import rx.Observable
import rx.schedulers.Schedulers

fun workOnIO(work: () -> Unit) {
    Observable.fromCallable { work() }
        .subscribeOn(Schedulers.io())
        .subscribe({}, { it.printStackTrace() })
}
