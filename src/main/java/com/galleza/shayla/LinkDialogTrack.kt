/*
 * Sends an audio-chat or video-chat click event built from the same parameter fields, then
 * launches an empty main-thread coroutine on the given scope.
 */
package com.galleza.shayla

import app.behavior.BehaviorTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

inline fun linkDialogTrack(scope: CoroutineScope, param: MiddleGroundParam, type: Int) {
    try {
        // Type 0 tracks audio and 1 tracks video; any other value tracks nothing.
        when (type) {
            0 -> {
                BehaviorTracker.clickAudioChat(param.sceneId, param.itemId, param.position, param.behaviorValue, param.token, param.expr)
            }
            1 -> {
                BehaviorTracker.clickVideoChat(param.sceneId, param.itemId, param.position, param.behaviorValue, param.token, param.expr)
            }
        }
    } catch (e: Exception) {
    }
    // the UI step after tracking has no work to do
    scope.launch(Dispatchers.Main) {
    }
}
