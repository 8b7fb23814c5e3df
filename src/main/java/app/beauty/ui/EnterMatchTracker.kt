/*
 * Sends an EnterMatch entity, then logs an ENTER_MATCH event to AdjustTracker with the entity's
 * type as the only parameter.
 */
package app.beauty.ui

import com.galleza.shayla.linkshayla.EnterMatch
import com.quavatro.ingkee.tracker.AdjustTracker

fun trackEnterMatch(sendEntity: EnterMatch) {
    sendEntity.send()
    val params = mutableMapOf<String, String>()
    params["type"] = sendEntity.type
    AdjustTracker.trackAdjustEvent(AdjustTracker.ENTER_MATCH, params)
}
