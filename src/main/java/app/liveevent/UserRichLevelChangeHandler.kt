/*
 * Same flow as the charm handler but for user.localtycoonchange messages: the first ms entry is
 * re-serialized, parsed into a UserLevelChangeBean and passed to onNew.
 */
package app.liveevent

import app.event.BaseEvent
import app.log.Logger
import com.galleza.shayla.formatLog
import com.galleza.shayla.util.gson
import com.quavatro.ingkee.mechanism.config.InkeConfig
import org.json.JSONObject

class UserRichLevelChangeHandler(
    private val onNew: (UserLevelChangeBean) -> Unit
) : BaseEvent("s.m", "user.localtycoonchange") {
    override fun onEventData(msg: JSONObject) {
        // With no ms array the message is dropped without logging.
        msg.optJSONArray("ms")?.getJSONObject(0)?.toString()?.let {
            Logger.info(formatLog("get user rich level change ms: $it"))
            onNew(
                try {
                    // Exceptions are logged only when InkeConfig.isDebugPkg is true, then replaced
                    // by a default bean.
                    gson.fromJson(it, UserLevelChangeBean::class.java)
                } catch (e: Exception) {
                    if (InkeConfig.isDebugPkg) {
                        Logger.error(e.toString())
                    }
                    null
                } ?: UserLevelChangeBean()
            )
        }
    }
}
