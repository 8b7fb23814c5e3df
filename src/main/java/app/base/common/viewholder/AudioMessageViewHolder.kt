/*
 * A view holder exposes mutable slots for its voice player and Handler.
 */
package app.base.common.viewholder

import android.os.Handler
import app.voice.VoicePlayerUtils

interface AudioMessageViewHolder {
    var audioPlayer: VoicePlayerUtils?
    var worker: Handler?
}
