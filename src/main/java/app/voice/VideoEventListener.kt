/*
 * Forwards each integer video event code to the given lambda.
 */
package app.voice

import com.quavatro.meelivevideo.VideoEvent

class VideoEventListener(val callback: (Int) -> Unit): VideoEvent.EventListener {
    override fun onVideoEvent(event: Int) {
        callback.invoke(event)
    }
}
