/*
 * Parses the first ms entry of a slipmatch message with Gson into a BothLikeBean and passes it to
 * onNew.
 */
package app.liveevent

import app.event.BaseEvent
import app.log.Logger
import com.galleza.shayla.formatLog
import com.galleza.shayla.util.gson
import com.quavatro.ingkee.mechanism.config.InkeConfig
import org.json.JSONObject

class SlipMatchHandler(
    private val onNew: (BothLikeBean) -> Unit
) : BaseEvent("s.m", "slipmatch") {
    override fun onEventData(msg: JSONObject) {
        // No ms array means no log line and no onNew call.
        msg.optJSONArray("ms")?.getJSONObject(0)?.toString()?.let {
            Logger.info(formatLog("get system reward ms: $it"))
            onNew(
                try {
                    gson.fromJson(it, BothLikeBean::class.java)
                } catch (e: Exception) {
                    if (InkeConfig.isDebugPkg) {
                        Logger.error(e.toString())
                    }
                    // On a parse error, which is logged only when InkeConfig.isDebugPkg is true,
                    // onNew gets a BothLikeBean whose user is null.
                    null
                } ?: BothLikeBean()
            )
        }
    }
}
