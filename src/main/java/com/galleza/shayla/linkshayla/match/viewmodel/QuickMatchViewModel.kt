/*
 * Runs a quick one-on-one match over a socket. startMatch sends a match-join message, and a
 * heartbeat starts only after the reply reports no error. Incoming socket messages go from
 * PortReceiver through receiverCallback into linkDispatcher, which posts them to the subscription
 * that observeLink sets up. That subscription hands match-result and match-linked messages to a
 * callback on the main thread. The instance also serves as its sender's LiveSlotInfo, supplying
 * the live id set by setLive and slot 0. onCleared releases the heartbeat, the subscription, the
 * dispatcher and the receiver.
 */
package com.galleza.shayla.linkshayla.match.viewmodel

import app.calling.LiveSlotInfo
import app.calling.MessageListener
import app.log.Logger
import app.login.UserManager
import sdk.conn.client.message.sender.SocketCallback
import app.match.store.MatchApi
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.link.model.LinkDispatcher
import com.galleza.shayla.link.model.LinkMessage
import com.galleza.shayla.link.model.MatchLinkedMessage
import com.galleza.shayla.link.model.PortReceiver
import com.galleza.shayla.link.model.PortSender
import com.galleza.shayla.link.model.QuickMatchResultMessage
import com.galleza.shayla.linkshayla.match.entity.StopMatchReq
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class QuickMatchViewModel : BaseViewModel(), LiveSlotInfo {
    private var mLiveId = ""

    private var mHeartBeatSubscription: Subscription? = null
    private var mLinkSubscription: Subscription? = null

    /**
     * The sender is given this instance as its LiveSlotInfo.
     */
    private var mSender = PortSender(this)
    private val linkDispatcher = LinkDispatcher(false)
    private var receiver: PortReceiver? = null

    private val receiverCallback = object : MessageListener{
        override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
            // Events the dispatcher returns null for are dropped, and the rest are posted to
            // observeAll subscribers.
            linkDispatcher.dispatch(event,type,message)?.let {
                linkDispatcher.post(it)
            }
        }

        override fun getLive(): String = "0"
    }

    init {
        // Observation starts at construction, so dispatching runs even before observeLink is
        // called; onCleared disposes the receiver.
        receiver = PortReceiver(receiverCallback).apply { observe() }
    }

    /**
     *  取消订阅link
     */
    private fun cancelObserveLink(){
        mLinkSubscription?.unsubscribe()
        linkDispatcher.dispose()
    }

    /**
     * 发送心跳
     */
    private fun sendMatchHeartBeat(){
        // The first tick comes one second after subscribing, then one every second until
        // cancelHeartBeat or onCleared unsubscribes.
        mHeartBeatSubscription = Observable.interval(1,TimeUnit.SECONDS).subscribe(Action1 {
            Logger.d("XYZ---match heart beat")
            val msg = mSender.buildEnvelope("c.match.heartbeat", 0L)
            msg.put("userid", UserManager.ins().uid)
            mSender.sendMessage(data = msg)
        })
    }

    /**
     * 取消心跳
     */
    fun cancelHeartBeat(){
        mHeartBeatSubscription?.unsubscribe()
    }

    override fun getLive(): String {
        return mLiveId
    }

    override fun getSlot(): Int {
        return 0
    }

    fun join1v1(){
        join1v1(mSender,getLive())
    }

    /**
     * 订阅link
     */
    fun observeLink(callback: (LinkMessage)->Unit){
        mSender.subscribe()
        // Only QuickMatchResultMessage and MatchLinkedMessage pass; stream errors go to
        // DefaultSubscriber with this text.
        mLinkSubscription = linkDispatcher.observeAll(QuickMatchResultMessage::class.java, MatchLinkedMessage::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(LinkMessageCallback(callback))
                .subscribe(DefaultSubscriber("subscribe link message error."))
    }

    override fun onCleared() {
        super.onCleared()
        // The heartbeat stops first so no further sends go out, and then link observation and the
        // receiver are released.
        cancelHeartBeat()
        cancelObserveLink()
        receiver?.dispose()
    }

    /**
     * Call this before join1v1, since c.jr carries whatever id is stored at the time.
     */
    fun setLive(liveId: String = "") {
        mLiveId = liveId
    }

    /**
     * 开始匹配
     * @param onMatchErr 错误回调
     */
    fun startMatch(regionCode: String, gender: Int, onMatchErr: (Int)->Unit) {
        val msg = mSender.buildEnvelope("c.matchjoin", 0L)
        msg.put("userid",  UserManager.ins().uid)
        msg.put("region_code", regionCode)
        msg.put("gender", gender)
        msg.put("lat", "") // 纬度
        msg.put("lang", "")
        mSender.sendMessageWithCallback(data = msg, callback = object : SocketCallback {
            override fun onSuccess(data: JSONObject?) {
                // The body sits under key "b", and a missing body or err counts as 0. For example,
                // err 0 starts the heartbeat, while err 5 calls onMatchErr(5) and no heartbeat
                // starts.
                val body = data?.opt("b") as? JSONObject
                val err = body?.optInt("err")?: 0

                Logger.log("XYZ---start match result code = $err")
                if (err != 0) {
                    onMatchErr.invoke(err)
                    return
                }
                sendMatchHeartBeat()
            }

            override fun onFail(errCode: Int, error: Throwable?) {
                // Send failures reuse onMatchErr with the socket error code, the same callback
                // used for server err values.
                onMatchErr.invoke(errCode)
            }
        })
    }

    /**
     * 停止匹配
     */
    fun stopMatch(onSuccess: () -> Unit){
        RetrofitManager.request(
            api = MatchApi::class.java,
            call = {
                stopMatch(StopMatchReq())
            },
            onSuccess = {
                if (it.isSuccess()) {
                    // The callback runs only when the response reports success; a failed response
                    // or a request error gives no callback.
                    onSuccess()
                }
            },
            onError = {

            }
        )
    }

    /**
     *  开启1v1 连麦
     */
    private fun join1v1(sender:PortSender,liveId:String) {
        // Builds the c.jr message with the given live id and the current user id, and sends it
        // without waiting for a reply.
        val msg = sender.buildEnvelope("c.jr", 0L)
        msg.put("liveid",liveId)
        msg.put("userid", UserManager.ins().uid)
        sender.sendMessage(data = msg)
    }

}
