/*
 * Reads the first entry of a user.intimacychange message's ms array and passes its tid, content
 * and count to onNew, logging content and count first.
 */
package app.liveevent

import app.event.BaseEvent
import app.log.Logger
import com.galleza.shayla.formatLog
import org.json.JSONObject

class IntimacyChangeHandler(
    private val onNew: (userId: Int, content: String, count: Int) -> Unit
) : BaseEvent("s.m", "user.intimacychange") {
    override fun onEventData(msg: JSONObject) {
        val array = msg.optJSONArray("ms")
        // A missing ms array gives -1 here, but a present entry without tid gives 0.
        val userId = array?.getJSONObject(0)?.optInt("tid", 0) ?: -1
        val content = array?.getJSONObject(0)?.optString("content", "") ?: ""
        val count = array?.getJSONObject(0)?.optInt("count", -1) ?: -1
        Logger.info(formatLog("intimacy update content: $content, count: $count"))
        onNew(userId, content, count)
    }
}
