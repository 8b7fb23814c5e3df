/*
 * Hands each reported surface, null included, to the activity's player if one exists.
 */
package com.galleza.shayla.link

import android.view.Surface

class FloatWindowSurfaceCallback(private val provider: FloatWindowProvider) : (Surface?) -> Unit {

    override fun invoke(surface: Surface?) {
        val player = provider.activity.videoPlayer
        player?.setDisplay(surface)
    }
}
