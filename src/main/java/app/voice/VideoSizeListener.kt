/*
 * Forwards each reported video width and height, in that order, to the lambda.
 */
package app.voice

import com.quavatro.meelivevideo.VideoEvent

class VideoSizeListener(val callback: (Int, Int) -> Unit): VideoEvent.VideoSizeChangedListener {
    override fun OnVideoSizeChanged(width: Int, height: Int) {
        callback.invoke(width, height)
    }
}
