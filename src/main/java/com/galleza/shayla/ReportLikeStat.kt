/*
 * Sends a like or unlike statistics event to StatsTracker, copying the same six MiddleGroundParam
 * fields into either call.
 */
package com.galleza.shayla

import app.base.core.stats.StatsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

inline fun CoroutineScope.reportLikeStat(param: MiddleGroundParam, isLike: Boolean) {
    // An Exception from either tracker call is caught and dropped, so it does not reach the
    // caller.
    try {
        // true picks reportLike and false picks reportUnlike, with identical arguments; token is
        // passed as requestId.
        if (isLike) {
            StatsTracker.reportLike(
                sceneId = param.sceneId,
                itemId = param.itemId,
                position = param.position,
                behaviorInfo = param.behaviorValue,
                requestId = param.token,
                expr = param.expr
            )
        } else {
            StatsTracker.reportUnlike(
                sceneId = param.sceneId,
                itemId = param.itemId,
                position = param.position,
                behaviorInfo = param.behaviorValue,
                requestId = param.token,
                expr = param.expr
            )
        }
    } catch (e: Exception) {
    }

    // Returns to the main thread; nothing is updated there
    launch(Dispatchers.Main) {
    }
}
