/*
 * Starts an audio compile on subscribe: it registers a listener that feeds the subscriber, then
 * compiles sourcePath into outputPath.
 */
package com.galleza.shayla.voice

import rx.Observable
import rx.Subscriber

class CompileOnSubscribe(val prepareFunc: AccompanyPrepareFunc) : Observable.OnSubscribe<String> {
    override fun call(subscriber: Subscriber<in String>) {
        // If the editor is null neither call runs, and the subscriber gets no events.
        prepareFunc.activity.editor?.setCompileProgressListener(
            CompileProgressListener(
                this,
                subscriber
            )
        )
        prepareFunc.activity.editor?.complieAudioTimeline(
            prepareFunc.sourcePath,
            prepareFunc.outputPath
        )
    }
}
