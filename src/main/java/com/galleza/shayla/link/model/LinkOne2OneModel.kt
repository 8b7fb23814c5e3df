/*
 * Holds the state of a one-to-one call and drives it against the server and the audio mixer.
 * applyCallLink stores the room id, slot and both users, then subscribes the sender. After that,
 * enter, heartBeat, setMicrophoneOn, syncSlot and hangUp send requests tagged with live and
 * startTime, and some of them are skipped while live is blank or "0". Incoming messages arrive
 * through onMessageArrival and are parsed and reposted by the shared LinkDispatcher; call status,
 * stability and elapsed time are published as LiveData. release tears down the delegate, the
 * dispatcher cache, the receiver and the timer.
 */
package com.galleza.shayla.link.model

import androidx.lifecycle.MutableLiveData
import com.galleza.shayla.link.LinkUtils
import com.galleza.shayla.link.service.Link
import com.galleza.shayla.link.service.LinkDelegate
import com.galleza.shayla.link.service.UserSimple
import com.galleza.shayla.observeSafely
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import app.link.callback.LinkServiceCallback
import app.calling.LinkKeepAlive
import app.calling.enter
import app.calling.heartBeat
import app.calling.leave
import app.calling.mute
import app.calling.quit
import app.calling.LiveSlotInfo
import app.calling.MessageListener
import app.login.UserManager
import app.log.Logger
import org.json.JSONObject

/**
 * 一对一连麦中控制及连麦状态
 */
class LinkOne2OneModel : LiveSlotInfo, MessageListener, LinkServiceCallback {

    private var startTime = 0L

    override fun setStartTime(time: Long) {
        startTime = time
    }

    override fun getStartTime() = startTime

    /**
     * "0" means no room is bound yet. Mute, quit and leave requests are skipped for it, and
     * messages whose check() is true are compared against it.
     */
    internal var live: String = "0"

    val liveId: String
        get() = live

    override fun getLive(): String {
        return live
    }

    private var slot: Int = 0

    override fun getSlot(): Int {
        return slot
    }

    val stability = MutableLiveData<Boolean>()  // 网络稳定情况


    /**
     * Starts at -1; enterSuccess adds one per tick, so it reads 0 after the first second.
     */
    val elapsedSeconds = MutableLiveData(-1)  // 计时


    val feeDeductionState = MutableLiveData<Boolean>()

    val muted = MutableLiveData(false)  //  静音按钮是否打开

    // 数据状态
    val selfStatus = MutableLiveData<Int>()
    val otherStatus = MutableLiveData<Int>()

    /**
     * Lazy, so the delegate is only built on its first use.
     */
    private val delegate = lazy { LinkDelegate(this) }

    var taUser: UserSimple? = null

    var myUser: UserSimple? = null

    private var microphoneOn: Boolean = false  // 静音从房间，进入连麦页面内

    fun connect() {
        delegate.value.connect()
    }

    fun release() {
        // Also clears the shared dispatcher's cache, which affects every observer of it, and
        // cancels the ticker so the counting loop in enterSuccess ends.
        delegate.value.disconnect()
        LinkDispatcher.getInstance().dispose()
        receiver.dispose()
        ticker?.cancel()
    }

    fun setAudioOn(on: Boolean) {
        audioOn = on
        LinkUtils.setSpeakerOn(on)
    }

    private var audioOn: Boolean = false  // 扬声器是否打开


    fun resume() {
        delegate.value.stopMixer()
    }

    fun pause() {
        delegate.value.sendRelease()
    }


    /**
     * 自身信息和匹配到的用户信息都已在在message中
     */
    fun applyCallLink(msg: CallLinkMessage) {
        // This must run before calls that use live or slot, which otherwise still hold "0" and 0.
        this.live = msg.live
        this.slot = msg.slot

        taUser = msg.taUser
        myUser = msg.myUser

        sender.subscribe()

        // 连麦开始更新链接
        LinkKeepAlive.keepAlive(live, slot)
    }

    fun setMicrophoneOn(on: Boolean) {
        microphoneOn = on

        // The mixer gets the flag as passed, even with no room bound; only the server request is
        // skipped in that case.
        delegate.value.setMixerMute(this.microphoneOn)

        if (live.isNullOrBlank() || live == "0") {
            return
        }

        sender.mute(live, startTime, microphoneOn)
    }

    // 设置相对应 双方同步的 状态信息。这里是设置为连麦中
    fun setCallUsers(item: CallLinkMessage) {
        delegate.value.syncDrawer(0, item.users)

        delegate.value.updateLinks(0, item.users)

        delegate.value.setMixerMute(true)
    }


    /**
     * 操作结束通话连麦。
     */
    fun hangUp() {
        // 结束所有需要结束的操作设置
        syncSlot()
        // Order: quit the slot, stop the sender subscription, leave the room, then release local
        // resources.
        sender.unsubscribe()
        if (!live.isNullOrBlank() && live != "0") {
            sender.leave(live, startTime)
        }

        // 后续释放离开房间语句
        release()
    }

    fun syncSlot() {
        if (!live.isNullOrBlank() && live != "0") {
            sender.quit(live, slot, startTime)
        }
    }

    override fun enter() {
        sender.enter(live, startTime)
    }

    /**
     * 心跳处理。
     *
     */
    override fun heartBeat() {
        sender.heartBeat(live, slot, startTime)

        observeSafely(LinkKeepAlive.keepAlive(live, slot)) { result ->
            if (result.isSuccess) {
                // A missing data object counts as unstable (true). The LiveData is written only
                // when the value changes, so observers are not notified again on each beat.
                val isUpdate = result.data?.isUnStability ?: true

                if (isUpdate != stability.value) {
                    stability.value = isUpdate
                }

            } else {
                // A failure with code 2609 posts an EndMessage holding the result message, or an
                // empty string, through the shared dispatcher.
                if (result.code == 2609) {
                    LinkDispatcher.getInstance().post(EndMessage(result.message ?: ""))
                }
            }
        }
    }

    private val sender = PortSender(this)

    /**
     * observe runs while this model is still being constructed, as soon as the receiver is
     * created.
     */
    private val receiver = PortReceiver(this).apply {
        observe()   // 监听并过滤需要的消息
    }

    override fun onLinkStart(link: Link, status: Int) {
        // Picks the LiveData by whether the link belongs to the logged-in user; postValue lets
        // this run off the main thread.
        val myStatus = if (link.uid == UserManager.ins().uid) {
            selfStatus
        } else {
            otherStatus
        }

        myStatus.postValue(status)
    }

    override fun onLinkStop(link: Link, status: Int) {
    }


    override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
        LinkDispatcher.getInstance().dispatch(event, type, message)?.let {
            // A message whose check() is true is dropped when it names another room. The base
            // class returns false, so by default every parsed message is posted.
            if (it.check() && live != this.live) {
                Logger.debug("LinkOne2OneViewModel.onMessageArrival():$live != ${this.live}, $event, $type, $message")
                return
            }

            LinkDispatcher.getInstance().post(it)
        }

    }

    var ticker: ReceiveChannel<Unit>? = null

    fun enterSuccess(msg: CallConnectMessage) {
        delegate.value.setMixerMute(microphoneOn)

        setAudioOn(audioOn)

        MainScope().launch {
            ticker?.cancel()

            // ticker(1000, 0) has no initial delay, so the first receive returns at once and is
            // consumed without counting. Each later tick comes about a second apart and adds one.
            ticker = kotlinx.coroutines.channels.ticker(1000, 0)

            ticker?.receive()

            // Runs until the ticker is cancelled, at which point receive throws and ends the
            // coroutine; a null elapsed value counts as 0.
            while (true) {
                elapsedSeconds.value = (elapsedSeconds.value ?: 0) + 1

                ticker?.receive()
            }
        }
    }


}
