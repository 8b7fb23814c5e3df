/*
 * Handles superlike messages by parsing the first ms entry with Gson into a SuperLikeBean and
 * passing that to onNew.
 */
package app.liveevent

import app.event.BaseEvent
import app.log.Logger
import com.galleza.shayla.formatLog
import com.galleza.shayla.util.gson
import com.quavatro.ingkee.mechanism.config.InkeConfig
import org.json.JSONObject

class SuperLikeHandler(
    private val onNew: (SuperLikeBean) -> Unit
) : BaseEvent("s.m", "superlike") {
    override fun onEventData(msg: JSONObject) {
        // The entry is serialized back to a string so Gson can parse it; an absent ms array skips
        // everything below.
        msg.optJSONArray("ms")?.getJSONObject(0)?.toString()?.let {
            Logger.info(formatLog("get system reward ms: $it"))
            onNew(
                try {
                    gson.fromJson(it, SuperLikeBean::class.java)
                } catch (e: Exception) {
                    if (InkeConfig.isDebugPkg) {
                        Logger.error(e.toString())
                    }
                    // Failures still reach onNew, as a SuperLikeBean with a null user.
                    null
                } ?: SuperLikeBean()
            )
        }
    }
}
