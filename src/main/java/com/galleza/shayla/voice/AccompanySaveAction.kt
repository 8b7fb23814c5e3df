/*
 * Side-effect step that logs the downloaded path, then saves the path given at construction rather
 * than the emitted one.
 */
package com.galleza.shayla.voice

import app.log.Logger
import app.media.ImageFileChecker
import rx.functions.Action1

class AccompanySaveAction(private val path: String) : Action1<String?> {
    override fun call(localPath: String?) {
        Logger.d("VoiceCardCreateActivity.downloadAccompany.doOnNext():$localPath")
        ImageFileChecker.save(path)
    }
}
