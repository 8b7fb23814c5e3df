/*
 * Each delivered event logs a fixed line and triggers onNew; the JSON message content is not used.
 */
package i.i.c.follow

import app.event.BaseEvent
import app.log.Logger
import com.galleza.shayla.formatLog
import org.json.JSONObject

class NewPostMessage(val onNew: () -> Unit) : BaseEvent("s.m", "post.newmsg") {
    override fun onEventData(msg: JSONObject) {
        Logger.log(formatLog("timeline post update"))
        onNew.invoke()
    }
}
