/*
 * Sends an unsubscribe behavior event built from the parameter's fields and ignores any exception
 * it throws. It then launches a main-thread coroutine in the given scope.
 */
package com.galleza.shayla

import app.behavior.BehaviorTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun watchOtherUnsubscribe(scope: CoroutineScope, param: MiddleGroundParam) {
    try {
        BehaviorTracker.unsubscribe(
            param.sceneId,
            param.itemId,
            param.position,
            param.behaviorValue,
            param.token,
            param.expr
        )
    } catch (e: Exception) {
    }
    scope.launch(Dispatchers.Main) {
        // The result is not handled on the UI side
    }
}
