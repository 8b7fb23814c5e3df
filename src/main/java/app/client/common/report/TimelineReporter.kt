/*
 * Reports reply and comment behaviours through MiddleGroundComponent; the two methods differ only
 * in the fixed action they pass.
 */
package app.client.common.report

import com.galleza.shayla.MiddleGroundComponent

object TimelineReporter {
    @JvmStatic
    fun reportReplyEvent(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorValue: String,
        token: String,
        expr: String
    ) {
        // buildBehaviorEvent takes the action right after sceneId and takes itemId after
        // behaviorValue. This order differs from this method's parameters, so keep the two in step
        // when editing either.
        MiddleGroundComponent.trackBehavior(
            true,
            MiddleGroundComponent.buildBehaviorEvent(sceneId, "reply", behaviorValue, itemId, position, token, expr)
        )
    }

    @JvmStatic
    fun reportCommentEvent(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorValue: String,
        token: String,
        expr: String
    ) {
        MiddleGroundComponent.trackBehavior(
            true,
            MiddleGroundComponent.buildBehaviorEvent(sceneId, "comment", behaviorValue, itemId, position, token, expr)
        )
    }
}
