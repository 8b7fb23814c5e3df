/*
 * Side-effect step that logs the downloaded path and stores it, possibly null, in the script's
 * local field.
 */
package com.galleza.shayla.voice

import app.log.Logger
import com.galleza.shayla.voice.model.Script
import rx.functions.Action1

class ScriptLocalAction(private val script: Script) : Action1<String?> {
    override fun call(localPath: String?) {
        Logger.d("VoiceCardCreateActivity.downloadAccompany():$localPath")
        script.local = localPath
    }
}
