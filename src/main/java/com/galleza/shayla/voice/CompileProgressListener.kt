/*
 * Bridges editor compile callbacks to the Rx subscriber and to the card's status. Failure emits an
 * empty string and success emits the output path, each followed by completion. Progress sets the
 * card to PROCESS carrying the position and publishes it.
 */
package com.galleza.shayla.voice

import app.log.Logger
import com.galleza.shayla.voice.model.RecordViewModel
import com.quavatro.meelivevideo.meishe.FastVideoEditor
import rx.Subscriber

class CompileProgressListener(
    private val owner: CompileOnSubscribe,
    private val subscriber: Subscriber<in String>
) : FastVideoEditor.CompileListener {

    override fun onCompileFailed() {
        Logger.d("VoiceCardCreateActivity.onCompileFailed:" + owner.prepareFunc.label)
        // Failure reaches downstream as an empty string, not as onError.
        subscriber.onNext("")
        subscriber.onCompleted()
    }

    override fun onCompileFinished() {
        Logger.d("VoiceCardCreateActivity.onCompileFinished():" + owner.prepareFunc.outputPath)
        subscriber.onNext(owner.prepareFunc.outputPath)
        subscriber.onCompleted()
    }

    override fun onCompileProgress(position: Int) {
        if (position <= 0) {
            // A position of 0 or below is treated as the start of the compile.
            subscriber.onStart()
        }
        owner.prepareFunc.card.status = RecordViewModel.Status.PROCESS.apply { arg1 = position }
        owner.prepareFunc.activity.recordViewModel.publish.postValue(owner.prepareFunc.card)
    }
}
