package lib.app.core.stats

import com.galleza.shayla.MiddleGroundComponent

/** Reports a click on a recommended item to the middle-ground behavior log. */
class ClickTracker private constructor() {

    fun report(sceneId: String, itemId: String, position: Int, behaviorValue: String, token: String, expr: String) {
        MiddleGroundComponent.trackBehavior(
            true,
            MiddleGroundComponent.buildBehaviorEvent(sceneId, "click", behaviorValue, itemId, position, token, expr)
        )
    }

    companion object {
        val instance by lazy { ClickTracker() }
    }
}
