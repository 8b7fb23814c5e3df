/*
 * Builds a VideoPlayerUtils tied to the activity's video holder, calling showCover(true) on
 * prepare and showCover(false) on pause or completion. A play toggle sets auto-play to the
 * opposite of the playing state, and a null holder skips each step.
 */
package com.galleza.shayla

import com.galleza.shayla.player.VideoPlayerUtils
import kotlin.jvm.functions.Function0

class VideoPlayerFactory(private val activity: TimelinePostActivity) : Function0<VideoPlayerUtils> {

    override fun invoke(): VideoPlayerUtils {
        return VideoPlayerUtils().apply {
            onPrepared {
                activity.getVideoHolder()?.showCover(true)
            }
            onPause {
                activity.getVideoHolder()?.showCover(false)
            }
            onComplete {
                activity.getVideoHolder()?.showCover(false)
            }
            onPlayToggle {
                activity.getVideoHolder()?.setAutoPlay(!this.isPlaying)
            }
        }
    }
}
