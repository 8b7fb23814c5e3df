/*
 * Wraps the activity's video-container hiding as a callable run action.
 */
package com.galleza.shayla

class VideoContainerCloseAction(private val activity: IMMessageListNewActivity) {

    fun run() {
        activity.runHideVideoContainer()
    }
}
