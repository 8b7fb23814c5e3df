/*
 * Holds the Zego app sign that zegoAppSign returns, and switches the speakerphone through the
 * application context's AudioManager, so callers need no Context of their own.
 */
package com.galleza.shayla.link

import android.content.Context
import android.media.AudioManager
import sdk.base.core.context.GlobalContext

object LinkUtils {

    class ZegoConfig(val appSign: ByteArray) {
        fun appInfo(): ByteArray = appSign
    }

    // Zego AppSign，按实际项目配置
    val zegoConfig = ZegoConfig(ByteArray(0))

    fun zegoAppSign(): ByteArray = zegoConfig.appSign

    fun setSpeakerOn(on: Boolean) {
        val audioManager = GlobalContext.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.isSpeakerphoneOn = on
    }
}
