/*
 * Turns a downloaded accompaniment path into an Observable that compiles the card's audio
 * timeline. A blank or null path marks the card FAILED, publishes it and returns an empty stream
 * that emits nothing. Otherwise the editor's background track is replaced only when its volume is
 * above zero. CompileOnSubscribe then starts the compile on the main-thread executor and emits the
 * output path.
 */
package com.galleza.shayla.voice

import app.log.Logger
import com.galleza.shayla.voice.model.RecordViewModel
import com.galleza.shayla.voice.model.VoiceCard
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers

class AccompanyPrepareFunc(
    val activity: VoiceCardCreateActivity,
    val card: VoiceCard,
    val label: String,
    val outputPath: String,
    val sourcePath: String
) : Func1<String?, Observable<out String>> {

    override fun call(accompanyPath: String?): Observable<out String> {
        Logger.d("VoiceCardCreateActivity.downloadAccompany():$accompanyPath")
        if (accompanyPath.isNullOrBlank()) {
            card.status = RecordViewModel.Status.FAILED
            activity.recordViewModel.publish.postValue(card)
            return Observable.empty()
        }
        // With no editor the volume counts as 0, so no swap happens and the compile calls find no
        // editor.
        val bgVolume = activity.editor?.getBGVolume() ?: 0f
        val hasAccompany = bgVolume > 0f
        Logger.d("VoiceCardCreateActivity.setAccompany():$hasAccompany")
        // Swap in the downloaded accompaniment only while background audio is audible
        if (hasAccompany) {
            activity.editor?.removeBGM()
            activity.editor?.addBGM(accompanyPath, 0)
        }
        val compileObservable = Observable.create(CompileOnSubscribe(this))
        return compileObservable.subscribeOn(Schedulers.from(MainThreadExecutor(this)))
    }
}
