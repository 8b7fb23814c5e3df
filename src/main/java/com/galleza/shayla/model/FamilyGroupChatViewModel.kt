/*
 * Backs a family group chat screen. reqInfo loads history, mute state, mention count and pending
 * applications over HTTP. It then joins the group through the port sender and starts a one-second
 * ticker. Push messages for the matching live id go through handleMap into LiveData fields. The
 * ticker publishes message snapshots, counts down the mute timer and sends keep-alives. liveId and
 * interval must be set before reqInfo; onCleared stops the ticker, disposes the receiver and
 * leaves the group.
 */
package com.galleza.shayla.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.login.UserManager
import app.event.MessageCmd
import app.log.Logger
import app.toast.ToastUtil
import app.api.ChatGroupApi
import app.family.chatgroup.ChatGroupApi as FamilyChatGroupApi
import app.calling.LiveSlotInfo
import app.calling.MessageListener
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.family.http.ApiChatGroupForbiddenParams
import com.galleza.shayla.formatLog
import com.galleza.shayla.http.ApiChatGroupFetchParam
import com.galleza.shayla.http.ApiChatGroupKeepAliveHttpParam
import com.galleza.shayla.link.model.PortReceiver
import com.galleza.shayla.link.model.PortSender
import com.galleza.shayla.strategy.FamilyGroupMessageStrategy
import com.galleza.shayla.util.gson
import com.galleza.shayla.util.reqWithViewModelDefaults
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Acts as the MessageListener for pushed group events and as the LiveSlotInfo that the port
 * receiver and sender are built with.
 */
class FamilyGroupChatViewModel : BaseViewModel(), MessageListener, LiveSlotInfo {

    var first = false

    /**
     * Passed unchanged into every FamilyGroupMessageStrategy this class creates, so it must be set
     * before reqInfo runs.
     */
    var interval = 0

    /**
     * Stays -1 until assigned; used as the group id in every request and, as a string, to filter
     * incoming push messages.
     */
    var liveId = -1

    var slotId = -1

    var familyName = ""

    var familyId = -1

    /**
     * Created and replaced only by startRefreshTask; cancelling it in onCleared ends that loop's
     * next receive.
     */
    var timerChannel: ReceiveChannel<Unit>? = null
    /**
     * Cycles 0, 1, 2 inside keepLive to thin out keep-alives.
     */
    var heartBeatCount: Int = 0

    val forbid = MutableLiveData<Boolean>(false)
    /**
     * -1 means no countdown is running; any other value is decremented by one on each ticker pass.
     */
    val forbidTime = MutableLiveData<Int>(-1)
    val atNum = MutableLiveData(-1)
    val apply = MutableLiveData(false)
    val enterRoom = MutableLiveData<Pair<Int, String>>()
    val giftMessage = MutableLiveData<GroupChatBean>(null)

    var messageStrategy: FamilyGroupMessageStrategy? = null

    /**
     * Only events named "s.m" have a handler; onMessageArrival silently drops every other event.
     */
    var handleMap: Map<String, (String, JSONObject) -> Unit> = mapOf(
            "s.m" to ::onSMMessage)

    private val portReceiver = PortReceiver(this)
    private val portSender = PortSender(this)

    /**
     * Holds copies of the strategy's list, so later changes to that list do not alter a value
     * already posted.
     */
    val messages = MutableLiveData<List<GroupChatBean>>(listOf())


    override fun getLive(): String {
        return liveId.toString()
    }

    override fun getSlot(): Int {
        return slotId
    }

    override fun onCleared() {
        super.onCleared()
        timerChannel?.cancel()
        portReceiver.dispose()
        leaveGroup(portSender)
    }

    /**
     * getLive renders liveId as a string, so messages for any other live id are logged and
     * dropped.
     */
    override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
        if (live != getLive()) {
            Logger.log(formatLog("FamilyGroupChatViewModel liveId not match"))
            return
        }
        val handle = handleMap[event]
        // Handlers write LiveData with value, which needs the main thread, so they are launched on
        // Dispatchers.Main.
        handle?.run { viewModelScope.launch(Dispatchers.Main) { invoke(type, message) } }
    }

    private fun onSMMessage(type: String, message: JSONObject) {
        when (type) {
            "chatgroup.cancelforbid" -> onCancelForbidMsg()
            "chatgroup.forbid" -> {
                val countdownTimestamp = message.optInt("countdown_timestamp")
                // optInt returns 0 for a missing field, so a mute message without a positive
                // timestamp changes nothing.
                if (countdownTimestamp < 1) {
                    return
                }
                onForbidMsg(countdownTimestamp)
            }
            "chatgroup.delmsg" -> onIllegalMsg(message.optLong("msgid"))
            "chatgroup.newapply" -> onApply()
            "chatgroup.newref" -> onAtMsg(message.optInt("count"))
            "chatgroup.floating" -> {
                val content = message.optJSONObject("content")
                val uid = content.optInt("uid")
                val text = content.optString("text")
                onEnterMsg(uid, text)
            }
            "chatgroup.newmsg" -> {
                val msg = message.optString("msg", "")
                // A msg that fails to parse yields null, and the message is dropped with nothing
                // shown.
                val msgBean: GroupChatBean? = try {
                    gson.fromJson(msg, GroupChatBean::class.java)
                } catch (e: Exception) {
                    if (InkeConfig.isDebugPkg) {
                        Logger.log(e.toString())
                    }
                    null
                }
                msgBean?.run { onNewMsg(this) } ?: return
            }
        }
    }

    private fun onCancelForbidMsg() {
        forbid.value = false
        forbidTime.value = -1
    }

    private fun onForbidMsg(countdownTimestamp: Int) {
        forbid.value = true
        forbidTime.value = countdownTimestamp
    }

    private fun onIllegalMsg(msgId: Long) {
        messageStrategy?.removeMessage(msgId)
    }

    private fun onEnterMsg(uid: Int, text: String) {
        enterRoom.value = (uid to text)
    }

    private fun onApply() {
        apply.value = true
    }

    private fun onAtMsg(count: Int) {
        atNum.value = count
    }

    private fun onNewMsg(groupChatBean: GroupChatBean) {
        // Gift messages are published separately for gift display and are still added to the
        // normal message list.
        if (groupChatBean.isGift || groupChatBean.isLuckGift) {
            giftMessage.value = groupChatBean
        }

        messageStrategy?.addMessage(groupChatBean)
    }

    private fun startRefreshTask() {
        viewModelScope.launch(Dispatchers.Main) {
            timerChannel?.cancel()
            // With a zero initial delay the first tick is ready at once. The receive below takes
            // it, so the loop body runs right away and then once per second.
            timerChannel = ticker(1_000, 0)
            timerChannel?.receive()
            while (true) {
                keepLive(portSender)
                // Only publishes when the strategy has flagged a change, and clears the flag first
                // so the same state is not posted twice.
                messageStrategy?.let {
                    if (it.hasUpdate) {
                        it.hasUpdate = false
                        messages.postValue(it.messageList.toList())
                    }
                }
                // Example: forbidTime 3 with forbid true goes 2, 1, 0, -1 over four ticks, and
                // forbid turns false on the fifth.
                val countdown = forbidTime.value ?: -1
                if (countdown > -1) {
                    forbidTime.value = countdown - 1
                } else if (forbid.value == true) {
                    forbid.value = false
                }
                timerChannel?.receive()
            }
        }
    }


    /**
     * The four requests are independent. Only the first one's completion callback starts the
     * receiver, joins the group and starts the ticker. It also creates an empty strategy if the
     * history load left none.
     */
    fun reqInfo() {
        reqWithViewModelDefaults(ChatGroupApi::class.java, {
            fetchGroup(ApiChatGroupFetchParam(liveId, 0L, 0))
        }, {
            val list = it.data?.msgs?.toMutableList() ?: mutableListOf()
            messageStrategy = FamilyGroupMessageStrategy(liveId, interval)
            messageStrategy?.addMessages(list)
        }, complete = {
            portReceiver.observe()
            enterGroup(portSender)
            if (messageStrategy == null) messageStrategy = FamilyGroupMessageStrategy(liveId, interval)
            startRefreshTask()
        }, fail = {})
        reqWithViewModelDefaults(ChatGroupApi::class.java, {
            getForbidStatus(liveId)
        }, {
            // If either field is missing, the mute state is left as it was.
            val forbid = it.data?.isForbid ?: return@reqWithViewModelDefaults
            val forbidTime = it.data?.countdownTimestamp ?: return@reqWithViewModelDefaults
            this.forbid.value = forbid
            this.forbidTime.value = forbidTime
        }, fail = {})
        reqWithViewModelDefaults(ChatGroupApi::class.java, {
            getNewRefCount(liveId)
        }, {
            atNum.value = it.data?.count ?: 0
        }, fail = {})
        reqWithViewModelDefaults(FamilyChatGroupApi::class.java, {
            getFamilyApplyList(liveId, 0)
        }, {
            // Any non-empty application list raises the flag; an empty or missing one clears it.
            apply.value = !it.data?.list.isNullOrEmpty()
        }, fail = {})
    }

    /**
     * Each send goes out twice, as a socket envelope with live, user and slot, and as an HTTP
     * keepAlive call. At one tick per second this is about every three seconds.
     */
    private fun keepLive(portSender: PortSender) {
        // Called every timer tick; the keep-alive goes out only on every third one
        if (heartBeatCount < 2) {
            heartBeatCount++
            return
        } else {
            heartBeatCount = 0
        }
        val buildEnvelope = portSender.buildEnvelope("c.cg.lka", 0)
        buildEnvelope.put("liveid", getLive())
        buildEnvelope.put("userid", UserManager.ins().uid)
        buildEnvelope.put("slot", getSlot())
        portSender.sendMessage(data = buildEnvelope)
        reqWithViewModelDefaults(ChatGroupApi::class.java, {
            ApiChatGroupKeepAliveHttpParam(liveId).run { keepAlive(this) }
        }, fail = {})
    }

    private fun enterGroup(portSender: PortSender) {
        // Subscribes before announcing the join so replies are received; leaveGroup reverses this
        // order.
        portSender.subscribe()
        val buildEnvelope = portSender.buildEnvelope("c.cg.jr", 0)
        buildEnvelope.put("liveid", getLive())
        buildEnvelope.put("userid", UserManager.ins().uid)
        portSender.sendMessage(MessageCmd.进入房间, buildEnvelope)
    }

    private fun leaveGroup(portSender: PortSender) {
        portSender.unsubscribe()
        val buildEnvelope = portSender.buildEnvelope("c.cg.lr", 0)
        buildEnvelope.put("liveid", getLive())
        buildEnvelope.put("userid", UserManager.ins().uid)
        portSender.sendMessage(MessageCmd.离开房间, buildEnvelope)
    }

    /**
     * Sends the sender's id with the current liveId. On failure it toasts the server's message, or
     * a fixed fallback text when that is blank.
     */
    fun forbidMember(bean: GroupChatBean) {
        reqWithViewModelDefaults(FamilyChatGroupApi::class.java, {
            forbidMembers(ApiChatGroupForbiddenParams(liveId, bean.senderId(), 1))
        }, fail = {
            ToastUtil.show(it.errorMessage()?.takeIf { t -> t.isNotBlank() } ?: "禁言失败")
        })
    }

    /**
     * Posts a snapshot whatever the hasUpdate flag says, and leaves that flag untouched for the
     * ticker.
     */
    fun forceRefresh() {
        messageStrategy?.let {
            messages.postValue(it.messageList.toList())
        }
    }
}
