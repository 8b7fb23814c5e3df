/*
 * Takes count from the first ms entry of a realtion.newfans message, logs it and passes it to
 * onNew; a missing array or key yields 0.
 */
package app.liveevent

import app.event.BaseEvent
import app.log.Logger
import com.galleza.shayla.formatLog
import org.json.JSONObject

class NewFansHandler(
    private val onNew: (Int) -> Unit
) : BaseEvent("s.m", "realtion.newfans") {
    override fun onEventData(msg: JSONObject) {
        val count = msg.optJSONArray("ms")?.getJSONObject(0)?.optInt("count", 0) ?: 0
        Logger.info(formatLog("fans count update count: $count"))
        onNew(count)
    }
}
