/*
 * Records user actions as behavior events. Each public method passes its arguments to
 * MiddleGroundComponent.buildBehaviorEvent with a fixed action name, then hands the result to
 * MiddleGroundComponent.trackBehavior with the flag true. The object holds no state, so calls need
 * no order and may repeat. Arguments are forwarded unchanged but reordered: behaviorValue goes
 * before itemId and position.
 */
package app.behavior

import com.galleza.shayla.MiddleGroundComponent

object BehaviorTracker {
    /**
     * sayHello, view and clickChat are the only methods with defaults, so callers may pass just
     * scene, item and position. In that case behaviorValue becomes "{}" and token and expr become
     * empty strings.
     */
    fun sayHello(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorValue: String = "{}",
        token: String = "",
        expr: String = ""
    ) {
        // The action name is all each method adds. The argument order sceneId, action,
        // behaviorValue, itemId, position, token, expr is repeated in every method, so a change to
        // buildBehaviorEvent's parameters must be mirrored in all eight.
        MiddleGroundComponent.trackBehavior(
            true,
            MiddleGroundComponent.buildBehaviorEvent(sceneId, "say_hello", behaviorValue, itemId, position, token, expr)
        )
    }

    /**
     * unsubscribe, subscribe, sendGift, clickVideoChat and clickAudioChat have no defaults, so
     * every argument must be given.
     */
    fun unsubscribe(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorValue: String,
        token: String,
        expr: String
    ) {
        MiddleGroundComponent.trackBehavior(
            true,
            MiddleGroundComponent.buildBehaviorEvent(sceneId, "unsubscribe", behaviorValue, itemId, position, token, expr)
        )
    }

    fun clickVideoChat(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorValue: String,
        token: String,
        expr: String
    ) {
        MiddleGroundComponent.trackBehavior(
            true,
            MiddleGroundComponent.buildBehaviorEvent(sceneId, "click_video_chat", behaviorValue, itemId, position, token, expr)
        )
    }

    fun view(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorValue: String = "{}",
        token: String = "",
        expr: String = ""
    ) {
        MiddleGroundComponent.trackBehavior(
            true,
            MiddleGroundComponent.buildBehaviorEvent(sceneId, "view", behaviorValue, itemId, position, token, expr)
        )
    }

    fun subscribe(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorValue: String,
        token: String,
        expr: String
    ) {
        MiddleGroundComponent.trackBehavior(
            true,
            MiddleGroundComponent.buildBehaviorEvent(sceneId, "subscribe", behaviorValue, itemId, position, token, expr)
        )
    }

    fun sendGift(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorValue: String,
        token: String,
        expr: String
    ) {
        MiddleGroundComponent.trackBehavior(
            true,
            MiddleGroundComponent.buildBehaviorEvent(sceneId, "send_gift", behaviorValue, itemId, position, token, expr)
        )
    }

    fun clickChat(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorValue: String = "{}",
        token: String = "",
        expr: String = ""
    ) {
        MiddleGroundComponent.trackBehavior(
            true,
            MiddleGroundComponent.buildBehaviorEvent(sceneId, "click_chat", behaviorValue, itemId, position, token, expr)
        )
    }

    fun clickAudioChat(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorValue: String,
        token: String,
        expr: String
    ) {
        MiddleGroundComponent.trackBehavior(
            true,
            MiddleGroundComponent.buildBehaviorEvent(sceneId, "click_audio_chat", behaviorValue, itemId, position, token, expr)
        )
    }
}
