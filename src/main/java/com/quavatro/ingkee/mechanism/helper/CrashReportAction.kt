package com.quavatro.ingkee.mechanism.helper

import com.tencent.bugly.crashreport.CrashReport
import rx.functions.Action1

/**
 * Reports an error of an Rx chain to the crash report, labelled with what the chain was doing.
 */
open class CrashReportAction(private val label: String) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        CrashReport.postCatchedException(RuntimeException(label, throwable))
    }
}
