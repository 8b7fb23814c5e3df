/*
 * Creates a HandlerThread through ShadowHandlerThread, sets its name through ShadowThread and
 * starts it before returning it. Every invoke call creates and starts a new thread.
 */
package com.galleza.shayla.voice

import android.os.HandlerThread
import com.didiglobal.booster.instrument.ShadowHandlerThread
import com.didiglobal.booster.instrument.ShadowThread

object HandlerThreadProvider : Function0<HandlerThread> {
    override fun invoke(): HandlerThread = ShadowHandlerThread(
        "VideoEditor-Thread",
        "\u200bcom.galleza.shayla.voice.VoiceCardCreateActivity\$thread\$2"
    ).apply {
        ShadowThread.setThreadName(this, "\u200bcom.galleza.shayla.voice.VoiceCardCreateActivity\$thread\$2")
        start()
    }
}
