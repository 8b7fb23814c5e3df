/*
 * Sends JSON socket messages for one live room and holds them back until history sync for that
 * room has succeeded. subscribe() subscribes to the live id and starts syncHistory(0). Before sync
 * succeeds, both send methods put built messages into pendingMessages. On success, onSuccess sets
 * connected and sends the queued messages in insertion order. The check-and-queue in the send
 * methods and the flush share one ReentrantLock, so each message is either queued before the flush
 * or sent after it. A failed query is retried after 200 ms, with three queries at most.
 */
package com.galleza.shayla.link.model

import com.inke.conn.core.uint.UInt16
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Observable
import app.event.MessageCmd
import app.log.Logger
import sdk.conn.client.launch.HistoryConnection
import sdk.conn.client.message.sender.BaseSender
import sdk.conn.client.message.sender.SocketCallback
import sdk.conn.client.message.sender.SocketMessage
import sdk.conn.client.subscribe.Subscriptions
import sdk.conn.facade.ConnFacade
import app.calling.LiveSlotInfo
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONObject

class PortSender(val info: LiveSlotInfo? = null) : BaseSender() {

    /**
     * Callback attached by sendMessage; it only logs, so callers that need the outcome use
     * sendMessageWithCallback.
     */
    override val socketCallback: SocketCallback by lazy {
        object : SocketCallback {
            override fun onFail(errno: Int, throwable: Throwable?) {
                Logger.d("PortSender.onSocketFail():code = $errno, cause = ${throwable?.message}")
            }

            override fun onSuccess(success: JSONObject?) {
                Logger.d("PortSender.onSocketSuccess():$success")
            }
        }
    }

    /**
     * Set to true in onSuccess, which is the only place it is set; send methods read it under lock
     * to choose between sending and queueing.
     */
    private val connected = AtomicBoolean(false)

    /**
     * Guards connected and pendingMessages together with the flush in syncHistory's onSuccess.
     */
    private val lock = ReentrantLock()

    // 历史消息同步成功之前发送的消息先缓存在这里
    private val pendingMessages: MutableList<SocketMessage> = mutableListOf()

    /**
     * Builds {"b":{"ev":event},"version":version}; for example, buildEnvelope("x") yields a
     * version of 0.
     */
    fun buildEnvelope(event: String, version: Long = 0): JSONObject {
        val data = JSONObject()
        data.put("ev", event)
        val envelope = JSONObject()
        envelope.put("b", data)
        envelope.put("version", version)
        return envelope

    }

    fun sendMessage(cmd: UInt16 = MessageCmd.COMMON, data: JSONObject) {
        Logger.d("PortSender.sendWith():${connected.get()}, cmd = $cmd, data = $data")
        val msg = SocketMessage.create(cmd, data)
        msg.callback = socketCallback
        val build = msg.build()
        // Without this lock, a message could be added after onSuccess drained the list and would
        // stay queued.
        lock.lock()
        if (connected.get()) {
            send(build)
        } else {
            pendingMessages.add(build)
        }
        lock.unlock()
    }

    fun sendMessageWithCallback(cmd: UInt16 = MessageCmd.COMMON, data: JSONObject, callback: SocketCallback) {
        Logger.d("PortSender.sendWithCallback():${connected.get()}, cmd = $cmd, data = $data")
        val msg = SocketMessage.create(cmd, data)
        msg.callback = callback
        val buildMsg = msg.build()
        lock.lock()
        if (connected.get()) {
            send(buildMsg)
        } else {
            pendingMessages.add(buildMsg)
        }
        lock.unlock()
    }

    /**
     * retryCount is the number of queries already made, so start with 0: a failure at 0 schedules
     * 1, then 2, and a call with 3 returns, giving three queries. If the launcher has no
     * connection, nothing is queried and no retry is scheduled.
     */
    fun syncHistory(retryCount: Int) {
        Logger.d("PortSender.syncHistory():$retryCount")
        // 最多尝试 3 次
        if (retryCount >= 3) {
            return
        }
        val nextRetry = retryCount + 1
        ConnFacade.getInstance().launcher.run {
            connection?.run {
                // A null info queries with an empty live id.
                queryHistory(info?.getLive() ?: "", object : HistoryConnection.HistoryCallback {
                    override fun onFail(code: Int, cause: Throwable?) {
                        Logger.d("PortSender.syncHistory():code = $code, cause = ${cause?.message}")
                        // The Rx delay runs the retry on a scheduler thread rather than on the
                        // callback's thread.
                        Observable.just(nextRetry).delay(200, TimeUnit.MILLISECONDS).doOnNext { this@PortSender.syncHistory(it) }
                                .subscribe(DefaultSubscriber("PortSender syncHistory error."))
                    }

                    override fun onSuccess() {
                        Logger.d("PortSender.syncHistory():success ${connected.get()}, ${pendingMessages.size}")
                        // The flag is set and the list is flushed under the lock, so queued
                        // messages go out before any new send.
                        lock.lock()
                        connected.set(true)
                        pendingMessages.forEach { this@PortSender.send(it) }
                        pendingMessages.clear()
                        lock.unlock()
                    }
                })
            }
        }
    }


    /**
     * Until this is called and sync succeeds, sends only queue.
     */
    fun subscribe() {
        Logger.d("PortSender.subscribe():${info?.getLive() ?: ""}, ${info?.getSlot() ?: -1}")
        Subscriptions.subscribe(info?.getLive() ?: "")
        //订阅之后调 queryhistory，成功之后再发送缓存的消息
        syncHistory(0)
    }

    fun unsubscribe() {
        Subscriptions.unsubscribe(info?.getLive() ?: "")
        disconnect()
    }

}
