/*
 * Reports like and unlike actions to MiddleGroundComponent. Each method builds a behaviour event
 * from the scene, item, position, behaviour info, request id and expr, with only the action string
 * different, and passes it with true.
 */
package app.base.core.stats

import com.galleza.shayla.MiddleGroundComponent

object StatsTracker {
    @JvmStatic
    fun reportLike(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorInfo: String,
        requestId: String,
        expr: String
    ) {
        MiddleGroundComponent.trackBehavior(
            true,
            MiddleGroundComponent.buildBehaviorEvent(sceneId, "like", behaviorInfo, itemId, position, requestId, expr)
        )
    }

    @JvmStatic
    fun reportUnlike(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorInfo: String,
        requestId: String,
        expr: String
    ) {
        MiddleGroundComponent.trackBehavior(
            true,
            MiddleGroundComponent.buildBehaviorEvent(sceneId, "unlike", behaviorInfo, itemId, position, requestId, expr)
        )
    }
}
