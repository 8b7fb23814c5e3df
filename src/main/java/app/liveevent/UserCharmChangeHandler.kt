/*
 * Parses the first ms entry of a user.charmchange message into a UserLevelChangeBean with Gson and
 * passes it to onNew, the same flow the rich-level handler uses on the same bean.
 */
package app.liveevent

import app.event.BaseEvent
import app.log.Logger
import com.galleza.shayla.formatLog
import com.galleza.shayla.util.gson
import com.quavatro.ingkee.mechanism.config.InkeConfig
import org.json.JSONObject

class UserCharmChangeHandler(
    private val onNew: (UserLevelChangeBean) -> Unit
) : BaseEvent("s.m", "user.charmchange") {
    override fun onEventData(msg: JSONObject) {
        // With no ms array nothing is logged and onNew is not called.
        msg.optJSONArray("ms")?.getJSONObject(0)?.toString()?.let {
            Logger.info(formatLog("get user charm level change ms: $it"))
            onNew(
                try {
                    gson.fromJson(it, UserLevelChangeBean::class.java)
                } catch (e: Exception) {
                    if (InkeConfig.isDebugPkg) {
                        Logger.error(e.toString())
                    }
                    // A failed parse hands onNew the defaults, so level 1 and userId 0.
                    null
                } ?: UserLevelChangeBean()
            )
        }
    }
}
