/*
 * One debug panel entry: type decides which payload renderEvent reads, and the other payloads keep
 * their null or empty defaults.
 */
package app.link.drawer

import app.component.result.ResultWrapper
import com.galleza.shayla.link.model.HeartBeatBean
import com.galleza.shayla.link.model.LinkMessage
import com.galleza.shayla.link.presenter.EventType
import org.json.JSONObject

class ShowEvent(
    val type: EventType,
    val message: LinkMessage? = null,
    val stringMsg: String = "",
    val rawStream: JSONObject? = null,
    val httpHeartbeat: ResultWrapper<HeartBeatBean>? = null,
    timestamp: Long = System.currentTimeMillis()
)
