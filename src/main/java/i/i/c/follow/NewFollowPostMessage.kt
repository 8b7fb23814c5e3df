/*
 * On each delivered event, logs a fixed line and calls onNew; the JSON payload itself is never
 * read.
 */
package i.i.c.follow

import app.event.BaseEvent
import app.log.Logger
import com.galleza.shayla.formatLog
import org.json.JSONObject

class NewFollowPostMessage(val onNew: () -> Unit) :
    BaseEvent("s.m", "new.follow.post") {
    override fun onEventData(msg: JSONObject) {
        Logger.log(formatLog("timeline follow post update"))
        onNew.invoke()
    }
}
