/*
 * Collects link debug events from EventBus and shows them in a list with a detail view.
 * onEventMainThread wraps each port state in a ShowEvent and appends it to allEvents.
 * refreshEvents then copies allEvents into showEvents, dropping some kinds while the filter is on.
 * Tapping a row makes renderEvent format that entry into contentText and switch to the content
 * layout; showRecyclerView switches back. Every lateinit view and the adapter must be assigned
 * before an event arrives or a row is tapped.
 */
package app.link.drawer

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.component.result.ResultWrapper
import com.galleza.shayla.formatLog
import com.galleza.shayla.link.model.HeartBeatBean
import com.galleza.shayla.link.model.HttpHeartBeat
import com.galleza.shayla.link.model.LinkChargeMessage
import com.galleza.shayla.link.model.LinkMessage
import com.galleza.shayla.link.model.MatchResultMessage
import com.galleza.shayla.link.model.PortStateEvent
import com.galleza.shayla.link.model.RawStream
import com.galleza.shayla.link.model.SaLinkSuccess
import com.galleza.shayla.link.presenter.EventType.HTTP_HEARTBEAT
import com.galleza.shayla.link.presenter.EventType.LINK_MSG
import com.galleza.shayla.link.presenter.EventType.NOTHING
import com.galleza.shayla.link.presenter.EventType.RAW_STREAM_MESSAGE
import com.galleza.shayla.link.presenter.EventType.STRING_MSG
import app.log.Logger
import org.json.JSONObject

/**
 * 调试信息面板
 */
class EventPanel {
    /**
     * Every received event, in arrival order; the filter only affects the copy in showEvents.
     */
    val allEvents = arrayListOf<ShowEvent>()
    /**
     * The snapshot the adapter reads; refreshEvents replaces it whole, so row positions index this
     * list, not allEvents.
     */
    var showEvents = arrayListOf<ShowEvent>()
    /**
     * When true, refreshEvents hides heartbeat events and raw stream events whose ev text contains
     * lka.
     */
    var filterEnabled = false
    lateinit var recyclerView: RecyclerView
    lateinit var progressView: View
    lateinit var contentLayout: View
    lateinit var footerView: View
    lateinit var filterCheckBox: CheckBox

    /**
     * 消息列表适配器
     */
    class EventAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        lateinit var panel: EventPanel

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        /**
         * Each row shows only the event type name, and each bind creates a new listener that
         * records the row position for renderEvent.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = panel.showEvents[position].type.name
            holder.itemView.setOnClickListener(ItemClickListener().also {
                it.adapter = this
                it.position = position
            })
        }

        override fun getItemCount(): Int = panel.showEvents.size
    }

    lateinit var adapter: EventAdapter

    lateinit var contentText: TextView

    /**
     * 展示进度
     */
    fun showProgress() {
        progressView.visibility = View.VISIBLE
    }


    /**
     * 展示内容布局
     */
    fun showContent() {
        // The content and list layouts are shown in turn: this hides the list and the filter box,
        // and showRecyclerView does the reverse.
        contentLayout.visibility = View.VISIBLE
        recyclerView.visibility = View.INVISIBLE
        footerView.visibility = View.VISIBLE
        filterCheckBox.visibility = View.INVISIBLE
    }

    /**
     * 展示列表布局
     */
    fun showRecyclerView() {
        recyclerView.visibility = View.VISIBLE
        contentLayout.visibility = View.INVISIBLE
        footerView.visibility = View.INVISIBLE
        filterCheckBox.visibility = View.VISIBLE
    }

    /**
     * 隐藏进度
     */
    fun hideProgress() {
        progressView.visibility = View.INVISIBLE
    }


    /**
     * Picks the event type from the payload's runtime class; any other class gives NOTHING, which
     * renderEvent shows as empty text.
     */
    private fun toShowEvent(obj: Any?): ShowEvent = when (obj) {
        is LinkMessage -> ShowEvent(LINK_MSG, message = obj)
        is JSONObject -> ShowEvent(RAW_STREAM_MESSAGE, rawStream = obj)
        is String -> ShowEvent(STRING_MSG, stringMsg = obj)
        is ResultWrapper<*> -> ShowEvent(HTTP_HEARTBEAT, httpHeartbeat = obj  as ResultWrapper<HeartBeatBean>)
        else -> ShowEvent(NOTHING)
    }


    /**
     * The position indexes showEvents, so it must come from the list as it was last refreshed.
     */
    fun renderEvent(position: Int) {
        val event = showEvents[position]
        val msg = when (event.type) {
            LINK_MSG -> {
                when (val msg = event.message) {
                    is MatchResultMessage -> {
                        buildString {
                            append("liveId: ${msg.live} slot: ${msg.slot} users: \n")
                            val users = msg.users
                            append(buildString {
                                // Each label uses indexOf, the index of the first equal element;
                                // with users a and b the text reads header, user 0, a, user 1, b.
                                users.forEach {
                                    append("user ${users.indexOf(it)} \n")
                                    append(it.toString())
                                    append("\n")
                                }
                            })
                            append("\n")
                        }
                    }
                    is LinkChargeMessage -> {
                        buildString {
                            // Same layout as the match case: a header with version and remaining
                            // time, then each state under its index.
                            append("version: ${msg.version} remainTime: ${msg.timer} stateList: \n")
                            val states = msg.state
                            append(buildString {
                                states.forEach {
                                    append("state ${states.indexOf(it)} \n")
                                    append(it.toString())
                                    append("\n")
                                }
                            })
                            append("\n")
                        }
                    }
                    else -> {
                        msg.toString()
                    }
                }
            }
            RAW_STREAM_MESSAGE -> {
                event.rawStream?.toString() ?: ""
            }
            STRING_MSG -> event.stringMsg
            HTTP_HEARTBEAT -> {
                // Success must be exactly true; a failed result or a null wrapper falls through to
                // the error text with its code.
                if (event.httpHeartbeat?.success == true) {
                    val heartbeatBean = event.httpHeartbeat.data()
                    heartbeatBean?.toString() ?: "数据为空"
                } else {
                    "http心跳请求失败 errorCode" + event.httpHeartbeat?.errorCode()
                }
            }
            else -> ""
        }
        contentText.text = msg

        showContent()
    }

    fun registerEventBus() {
        de.greenrobot.event.EventBus.getDefault().unregister(this)
    }


    /**
     * EventBus calls this on the main thread for each PortStateEvent while the panel is
     * registered; other state kinds are only logged.
     */
    fun onEventMainThread(e: PortStateEvent) {
        Logger.log(formatLog(e.toString()))
        when (val state = e.state) {
            is SaLinkSuccess -> {
                // Link success carries no payload, so a fixed string becomes a STRING_MSG entry.
                allEvents.add(toShowEvent("sa 已建立链接"))
                refreshEvents()
            }
            is RawStream -> {
                allEvents.add(toShowEvent(state.data))
                refreshEvents()
            }
            is HttpHeartBeat ->{
                allEvents.add(toShowEvent(state.data))
                refreshEvents()
            }
        }
    }

    /**
     * 刷新消息列表
     */
    fun refreshEvents() {
        //按过滤条件复制消息
        val arr = arrayListOf<ShowEvent>()
        allEvents.forEach { event ->
            val isLka = event.type == RAW_STREAM_MESSAGE && event.rawStream?.optJSONObject("b")?.optString("ev","")?.contains("lka") == true
            val isHttpHeartbeat = event.type == HTTP_HEARTBEAT
            // Example: if allEvents holds a string, a heartbeat and an lka raw stream, showEvents
            // gets one entry when filtering and three otherwise.
            if (filterEnabled && (isLka || isHttpHeartbeat)) {

            } else {
                arr.add(event)
            }
        }
        showEvents = arr
        // A full rebind is needed because the whole list is replaced, not edited.
        adapter.notifyDataSetChanged()
    }
}
