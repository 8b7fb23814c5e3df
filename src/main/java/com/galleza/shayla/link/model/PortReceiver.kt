/*
 * Turns raw push messages into per-item link notifications for a MessageListener. onNewMsg feeds
 * each message into a subject. The pipeline built by observe drops repeats, parses each message
 * into a LinkEvent and keeps only events for the current live room and user. It then splits ms
 * into LinkEventWithType items and calls onMessageArrival on a computation thread. observe
 * registers and subscribes, dispose clears and unregisters, and observe may run again afterwards.
 */
package com.galleza.shayla.link.model

import app.log.Logger
import app.login.LoginManager
import java.util.Optional
import app.calling.MessageListener
import app.push.client.dispatch.MessageDispatcher
import app.push.client.message.listener.MessageReceiver
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONArray
import org.json.JSONObject
import rx.subjects.PublishSubject
import rx.Observable
import rx.schedulers.Schedulers

class PortReceiver(val listener: MessageListener? = null) : MessageReceiver {
    /**
     * One parsed message: live id ("0" when absent or blank), dest, event taken from b.ev, userid,
     * default tp and the items to dispatch.
     */
    data class LinkEvent(
            val live: String,
            val dest: Int,
            val event: String,
            val user: Int,
            val tp: String,
            val array: JSONArray
    )

    /**
     * One dispatch unit: a single item from the ms array, carrying the live id and event of its
     * message.
     */
    data class LinkEventWithType(
            val live: String,
            val event: String,
            val type: String,
            val json: JSONObject
    )

    /**
     * Serializes onNext calls that may arrive from different dispatcher threads before they enter
     * the pipeline.
     */
    private val channel: rx.subjects.Subject<JSONObject, JSONObject> by lazy {
        rx.subjects.SerializedSubject(PublishSubject.create())
    }

    /**
     * Holds the observe subscription; clear leaves the composite usable, so observe after dispose
     * can add a fresh subscription.
     */
    private val composite: rx.subscriptions.CompositeSubscription by lazy {
        rx.subscriptions.CompositeSubscription()
    }

    override fun onNewMsg(message: JSONObject?) {
        Logger.d("PortReceiver.onNewMsg():$message")
        try {
            // Null messages are ignored, and exceptions thrown while emitting are swallowed so
            // they never reach the dispatcher.
            message?.run {
                channel.onNext(this)
            }
        } catch (e: Exception) {

        } finally {

        }
    }

    fun dispose() {
        Logger.d("PortReceiver.dispose()")
        composite.clear()
        MessageDispatcher.unregister(this)
    }

    fun observe() {
        Logger.d("PortReceiver.observe()")
        MessageDispatcher.register("*", "*", this)
        // A message whose JSON text equals the one just before it is dropped, and so is a null
        // one.
        val subscription = channel.ofType(JSONObject::class.java)
                .onBackpressureBuffer().observeOn(Schedulers.computation()).distinctUntilChanged { p1, p2 ->
                    (p1 != null && p2 != null && p1.toString() == p2.toString())
                            || p2 == null
                }.doOnError { e ->
                    // catch error
                    Logger.d("PortReceiver.observe error:$e")
                    // This only logs and reports the error; it still reaches DefaultSubscriber and
                    // ends this subscription.
                    CrashReport.postCatchedException(Exception("dispatch message error.", e))
                }.map { json ->
                    // json => data class
                    LinkEvent(
                            json.optString("liveid", "0").let {
                                if (it.isBlank()) "0" else it
                            },
                            json.optInt("dest"),
                            Optional.ofNullable(
                                    json.optJSONObject("b")
                            ).map {
                                it.optString("ev")
                            }.orElse(""),
                            json.optInt("userid", 0),
                            json.optString("tp", ""),
                            json.optJSONArray("ms") ?: JSONArray().apply {
                                json.optString("from", "").let {
                                    if (it.isNotBlank()) {
                                        put(JSONObject().put("from", it))
                                    }
                                }
                            }
                    )
                }.filter {
                    // filter receive key: { liveid, event, dest, userid }
                    Logger.d("PortReceiver.event filter: now = ${it.event}")
                    // Messages without b.ev are dropped.
                    if (it.event.isBlank()) {
                        false
                    } else {
                        // With no listener or a blank live id, now is "0" and live ids are not
                        // compared.
                        val now = listener?.getLive().let {
                            if (it.isNullOrBlank()) "0" else it
                        }

                        Logger.d("PortReceiver.live id filter: now = $now, receive = ${it.live}")
                        // A message is dropped only when both ids are known and differ: now "12"
                        // rejects liveid "34" but accepts "0".
                        if (now != "0" && it.live != "0" && it.live != now) {
                            false
                        } else {
                            val dest = it.dest
                            Logger.d("PortReceiver.user id filter: dest = $dest, now = ${LoginManager.getInstance().uid}, receive = ${it.user}")
                            val me = LoginManager.getInstance().uid
                            // For dest other than 3, a positive userid must equal the own uid, and
                            // userid 0 passes. For dest 3, a message with the own uid is dropped
                            // and any other passes.
                            if (it.dest != 3 && it.user > 0 && it.user != me) {
                                false
                            } else if (it.dest == 3 && it.user == me) {
                                false
                            } else {
                                true
                            }
                        }
                    }
                }.flatMap { linkEvent ->
                    // asyncing, all messages
                    Observable.create<LinkEventWithType> { t ->
                        linkEvent.run {
                            val array = this.array
                            val live = this.live
                            val event = this.event
                            val size = array.length()
                            for (i in 0 until size) {
                                val item = array.getJSONObject(i)
                                // An item's own tp overrides the message's tp.
                                val type = item.optString("tp", tp)
                                t.onNext(LinkEventWithType(live, event, type, item))
                            }
                            // Completing lets flatMap finish this inner stream once every item has
                            // been emitted.
                            t.onCompleted()
                        }
                    }.onBackpressureBuffer().subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation())
                }.doOnNext {
                    // dispatch live link notify
                    Logger.d("PortReceiver.dispatch():$it")
                    // Called on a computation thread, once per item.
                    listener?.onMessageArrival(it.live, it.event, it.type, it.json)
                }.subscribe(DefaultSubscriber("dispatch message error."))
        composite.add(subscription)
    }
}
