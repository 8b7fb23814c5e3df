package app.reporting

import com.galleza.shayla.MiddleGroundComponent

/**
 * Reports an item show by building a "show" event, with "{}" as its third argument, and passing it
 * to MiddleGroundComponent.report.
 */
object MiddleGroundReporter {

    fun reportShow(
        sceneId: String,
        itemId: String,
        index: Int,
        token: String,
        expr: String
    ) {
        MiddleGroundComponent.report(
            true,
            MiddleGroundComponent.createEvent(sceneId, "show", "{}", itemId, index, token, expr)
        )
    }

}
