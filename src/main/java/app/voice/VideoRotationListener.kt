/*
 * Forwards each video rotation change, in degrees, straight to the given lambda.
 */
package app.voice

import com.quavatro.meelivevideo.VideoEvent

class VideoRotationListener(val callback: (Int) -> Unit): VideoEvent.VideoRotationChangedEventListener {
    override fun OnVideoRotationChangedDegree(degree: Int) {
        callback.invoke(degree)
    }
}
