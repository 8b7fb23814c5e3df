/*
 * Turns the first ms entry of a redpack.manual message back into JSON text, parses it with Gson
 * into a SystemRewardBean and hands the result to onNew.
 */
package app.liveevent

import app.event.BaseEvent
import app.log.Logger
import com.galleza.shayla.formatLog
import com.galleza.shayla.util.gson
import com.quavatro.ingkee.mechanism.config.InkeConfig
import org.json.JSONObject

class RedpackManualHandler(
    private val onNew: (SystemRewardBean) -> Unit
) : BaseEvent("s.m", "redpack.manual") {
    override fun onEventData(msg: JSONObject) {
        // Without an ms array nothing is logged and onNew is not called.
        msg.optJSONArray("ms")?.getJSONObject(0)?.toString()?.let {
            Logger.info(formatLog("get system reward ms: $it"))
            onNew(
                try {
                    gson.fromJson(it, SystemRewardBean::class.java)
                } catch (e: Exception) {
                    if (InkeConfig.isDebugPkg) {
                        Logger.error(e.toString())
                    }
                    // A failed parse, or a null result, falls back to a SystemRewardBean with
                    // every field empty.
                    null
                } ?: SystemRewardBean()
            )
        }
    }
}
