/*
 * Keeps one live room's group chat in step with the server and exposes it as LiveData. reqInfo
 * fetches history, mute status and the mention count over HTTP; when the history fetch completes
 * it starts observing socket pushes, sends a join envelope and starts a one-second ticker loop.
 * Pushes reach onMessageArrival, are filtered by live id, and are routed by event through
 * handleMap to onSMMessage on the main dispatcher. The loop sends keep-alives, publishes buffered
 * messages and counts down the mute timer. onCleared stops the loop, disposes the receiver and
 * sends a leave envelope.
 */
package com.galleza.shayla.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.event.MessageCmd
import app.log.Logger
import app.login.UserManager
import app.api.ChatGroupApi
import app.calling.LiveSlotInfo
import app.calling.MessageListener
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.http.ApiChatGroupFetchBean
import com.galleza.shayla.http.ApiChatGroupFetchParam
import com.galleza.shayla.http.ApiChatGroupForbidStatusBean
import com.galleza.shayla.http.ApiChatGroupKeepAliveHttpParam
import com.galleza.shayla.http.ApiChatGroupNewRefCountBean
import com.galleza.shayla.link.model.PortReceiver
import com.galleza.shayla.link.model.PortSender
import com.galleza.shayla.logMessage
import com.galleza.shayla.strategy.GroupMessageStrategy
import com.galleza.shayla.util.getGson
import com.galleza.shayla.util.reqWithViewModelDefaults
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import org.json.JSONObject

class GroupChatViewModel : BaseViewModel(), MessageListener, LiveSlotInfo {

    /**
     * The id is returned as a string, so the default -1 becomes "-1"; onMessageArrival compares
     * incoming live ids against this value.
     */
    override fun getLive() = liveId.toString()

    override fun getSlot() = slotId

    /**
     * 直播间id
     */
    var liveId: Int = -1
    var slotId = -1

    /**
     * 禁言状态
     */
    val forbid = MutableLiveData(false)
    /**
     * 禁言剩余时间(秒)
     */
    val forbidTime = MutableLiveData(-1)
    /**
     * ＠消息数量
     */
    val atNum = MutableLiveData(-1)

    /**
     * 纯文本公共消息
     */
    val enterRoom = MutableLiveData<Pair<Int, String>>()
    /**
     * 礼物消息（礼物、中奖）
     */
    val giftMessage = MutableLiveData<GroupChatBean?>(null)
    /**
     * 消息存储更新策略
     */
    var messageStrategy: GroupMessageStrategy? = null
    /**
     * 服务拉取消息间隔
     */
    var interval = 0

    /**
     * Counts ticks since the last keep-alive; keepLive resets it to 0 each time it actually sends.
     */
    var heartBeatCount = 0

    /**
     * Created by startRefreshTask, which cancels any previous channel before replacing it;
     * onCleared cancels it too.
     */
    var timerChannel: ReceiveChannel<Unit>? = null

    /**
     * Keyed by push event name; only "s.m" is handled, and pushes with any other event are
     * dropped.
     */
    var handleMap: Map<String, (String, JSONObject) -> Unit> = mapOf(
        "s.m" to ::onSMMessage
    )

    private fun onSMMessage(type: String, message: JSONObject) {
        when (type) {
            "chatgroup.cancelforbid" -> onCancelForbidMsg()
            "chatgroup.delmsg" -> onIllegalMsg(message.optLong("msgid"))
            "chatgroup.forbid" -> {
                val time = message.optInt("countdown_timestamp")
                // A countdown below 1, including a missing field read as 0, leaves the mute state
                // unchanged.
                if (time < 1) return
                onForbidMsg(time)
            }
            "chatgroup.floating" -> {
                val content = message.optJSONObject("content")
                val uid = content.optInt("uid")
                val text = content.optString("text")
                onEnterMsg(uid, text)
            }
            "chatgroup.newmsg" -> {
                val chatWrapper = message.optString("msg", "")
                // A parse failure yields null, so the elvis return skips onNewMsg; the exception
                // is logged only in debug builds.
                val msg: GroupChatBean? = try {
                    getGson().fromJson(chatWrapper, GroupChatBean::class.java)
                } catch (e: Exception) {
                    if (InkeConfig.isDebugPkg) Logger.log(e.toString())
                    null
                }
                onNewMsg(msg ?: return)
            }
            "chatgroup.newref" -> onAtMsg(message.optInt("count"))
        }
    }

    private fun onCancelForbidMsg() {
        forbid.value = false
        forbidTime.value = -1
    }

    private fun onIllegalMsg(msgId: Long) {
        messageStrategy?.removeByMsgId(msgId)
    }

    private fun onForbidMsg(time: Int) {
        forbid.value = true
        forbidTime.value = time
    }

    private fun onEnterMsg(userId: Int, content: String) {
        enterRoom.value = Pair(userId, content)
    }

    private fun onAtMsg(count: Int) {
        atNum.value = count
    }

    private fun onNewMsg(message: GroupChatBean) {
        // 礼物消息从公共信息中抽离出来
        if (message.isGift || message.isLuckGift) giftMessage.value = message
        // Gift and lucky-gift messages are also stored here, so they appear both in giftMessage
        // and in the message list.
        messageStrategy?.addMessage(message)
    }

    private val portReceiver = PortReceiver(this)
    private val portSender = PortSender(this)

    override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
        if (live != getLive()) {
            Logger.log(logMessage("GroupChatViewModel liveId not match"))
            return
        }

        handleMap[event]?.run {
            // Handlers set LiveData through value, which must run on the main thread, so they are
            // launched on Dispatchers.Main.
            viewModelScope.launch(Dispatchers.Main) { invoke(type, message) }
        }
    }

    private fun enterGroup(sender: PortSender) =
        sender.subscribe().run {
            sender.buildEnvelope("c.cg.jr", 0L)
                .put("liveid", getLive())
                .put("userid", UserManager.ins().uid)
                .run { sender.sendMessage(MessageCmd.进入房间, this) }
        }

    private fun keepLive(sender: PortSender) {
        // 每三次心跳才真正发送一次
        if (heartBeatCount < 2) {
            heartBeatCount++
            return
        }
        heartBeatCount = 0

        sender.buildEnvelope("c.cg.lka", 0L)
            .put("liveid", getLive())
            .put("userid", UserManager.ins().uid)
            .put("slot", slotId)
            .run { sender.sendMessage(data = this) }

        // An HTTP keep-alive goes out together with the socket one; its failure is ignored.
        reqWithViewModelDefaults<ChatGroupApi, Any?>(fail = { }) { api ->
            val param = ApiChatGroupKeepAliveHttpParam(liveId)
            api.keepAlive(param)
        }
    }

    private fun leaveGroup(sender: PortSender) =
        sender.unsubscribe().run {
            sender.buildEnvelope("c.cg.lr", 0L)
                .put("liveid", getLive())
                .put("userid", UserManager.ins().uid)
                .run { sender.sendMessage(MessageCmd.离开房间, this) }
        }

    override fun onCleared() {
        super.onCleared()
        // The ticker is cancelled first so the loop stops sending keep-alives before the group is
        // left.
        timerChannel?.cancel()
        portReceiver.dispose()
        leaveGroup(portSender)
    }

    private fun startRefreshTask() = viewModelScope.launch(Dispatchers.Main) {
        timerChannel?.cancel()
        // The initial delay is 0, so the first receive returns at once and each later receive
        // waits about one second.
        timerChannel = ticker(1000L, 0L)
        timerChannel?.receive()

        while (true) {
            keepLive(portSender)

            messageStrategy?.run {
                // The flag is cleared before posting, so a list is posted only on ticks after the
                // strategy reports a change; toList posts a copy rather than the strategy's live
                // list.
                if (changed) {
                    changed = false
                    messages.postValue(localMessages.toList())
                }
            }

            // A countdown above -1 drops by one each tick, for example 2, 1, 0, -1. Only once it
            // is -1 or lower does the elvis branch run and clear forbid, which happens on the tick
            // after the count reaches -1.
            forbidTime.value?.takeIf { it > -1 }?.let { forbidTime.value = it.dec() }
                ?: forbid.value?.takeIf { it }?.let { forbid.value = false }

            timerChannel?.receive()
        }
    }

    /**
     * Filled only by the ticker loop, so new messages show up within about a second.
     */
    val messages = MutableLiveData<List<GroupChatBean>>(emptyList())

    fun reqInfo() {
        // 拉取群信息
        reqWithViewModelDefaults<ChatGroupApi, ApiChatGroupFetchBean>(
            complete = {
                // 开启收包观察者
                portReceiver.observe()
                enterGroup(portSender)
                if (messageStrategy == null) messageStrategy = GroupMessageStrategy(liveId, interval)
                startRefreshTask()
            },
            success = {
                messageStrategy = GroupMessageStrategy(liveId, interval)
                messageStrategy?.addMessages(it.data?.msgs?.toList() ?: emptyList())
            },
            fail = { }
        ) { api ->
            val param = ApiChatGroupFetchParam(liveId, 0L, 0)
            api.fetchGroup(param)
        }

        // 拉取禁言状态
        reqWithViewModelDefaults<ChatGroupApi, ApiChatGroupForbidStatusBean>(
            success = {
                it.data?.run {
                    // The countdown set here is decremented each second by the ticker loop.
                    forbid.value = isForbid
                    forbidTime.value = countdownTimestamp
                }
            },
            fail = { }
        ) { api ->
            api.getForbidStatus(liveId)
        }

        // 拉取＠数量
        reqWithViewModelDefaults<ChatGroupApi, ApiChatGroupNewRefCountBean>(
            success = { atNum.value = it.data?.count ?: 0  },
            fail = { }
        ) { api ->
            api.getNewRefCount(liveId)
        }
    }

}
