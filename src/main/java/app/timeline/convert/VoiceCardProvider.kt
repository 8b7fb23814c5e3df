/*
 * Exposes voice card beans through a getter-only property evaluated on each read.
 */
package app.timeline.convert

import com.galleza.shayla.bean.VoiceCardBean

class VoiceCardProvider {

    val voiceCards: List<VoiceCardBean>
        get() = throw NullPointerException()
}
