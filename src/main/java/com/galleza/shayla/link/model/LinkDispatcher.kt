/*
 * Turns raw link messages into typed LinkMessage objects and fans them out to subscribers on an Rx
 * bus. dispatch looks up a class by event and type, and Gson parses the JSON into it. post then
 * caches the message per concrete class, emits it to current observers and may show a toast.
 * observe and observeAll filter the bus by class and, when caching is on, also replay the last
 * cached message of that exact class. The shared instance from getInstance is the one with caching
 * on.
 */
package com.galleza.shayla.link.model

import com.galleza.shayla.util.getGson
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.log.Logger
import app.util.ResourceUtil
import app.toast.ToastUtil
import org.json.JSONObject
import rx.Observable
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import java.util.concurrent.ConcurrentHashMap

class LinkDispatcher(
        private var cacheEnabled: Boolean = false
) {

    companion object {

        /**
         * Created on the first getInstance call; Kotlin's default lazy initializes under a lock,
         * so every caller gets the same instance.
         */
        private val sharedInstance = lazy { LinkDispatcher(true) }

        fun getInstance(): LinkDispatcher {
            return sharedInstance.value
        }

    }

    private val bus = lazy {
        // Serialized so that onNext calls from several threads are delivered one at a time. A
        // PublishSubject keeps nothing, so a late subscriber only sees messages posted after it
        // subscribes, which the cache makes up for.
        SerializedSubject(PublishSubject.create<LinkMessage>())
    }

    private val map = lazy {
        // Latest message per exact runtime class, written by post only when cacheEnabled; a lookup
        // by a superclass finds nothing.
        ConcurrentHashMap<Class<out LinkMessage>, LinkMessage>()
    }

    fun <T : LinkMessage> observe(clazz: Class<T>): Observable<T> {
        // ofType passes subclasses of clazz, while the cache branch only matches clazz exactly.
        // For example, observe(LinkMessage::class.java) gets every live message but replays no
        // cached one.
        var observable = bus.value.ofType(clazz)
        // The cache is checked when observe is called, but the value is read at subscription, so a
        // post in between replays the newer message.
        if (cacheEnabled && map.value.containsKey(clazz)) {
            observable = observable.mergeWith(Observable.create {
                it.onNext(clazz.cast(map.value[clazz]))
            })
        }
        return observable
    }

    fun observeAll(vararg clazz: Class<out LinkMessage>): Observable<out LinkMessage> {
        return when {
            // No classes gives a stream that completes at once, and one class skips the merge.
            // Several classes are merged and buffered without bound against backpressure.
            clazz.isEmpty() -> Observable.empty()
            clazz.size == 1 -> observe(clazz[0])
            else -> Observable.merge(clazz.map { observe(it) })
                    .onBackpressureBuffer()
        }
    }

    private fun buildKey(event: String, type: String = ""): String {
        // Example: ("s.m", "common.toast") gives s.m(common.toast), while a blank type gives just
        // s.m, the key used for event-only messages.
        return if (type.isBlank()) event else "$event($type)"
    }

    fun post(msg: LinkMessage) {
        Logger.debug("LinkDispatcher.post():msg = $msg")
        if (cacheEnabled) {
            // The cache is written before emitting, so an observe call made later still replays
            // this message even if nobody was subscribed when it was posted.
            map.value[msg::class.java] = msg
        }
        if (bus.value.hasObservers()) {
            bus.value.onNext(msg)
        }
        checkGlobalMessage(msg)
    }

    fun dispose() {
        Logger.debug("LinkDispatcher.dispose()")
        // Only the cache is emptied and the bus keeps its subscribers. On the shared instance this
        // drops cached messages for every user of it.
        map.value.clear()
    }

    // 单独支持少数消息体（例如 CommonToast）toast出提示
    private fun checkGlobalMessage(message: LinkMessage) {
        // No toast is shown unless the bus has at least one observer, of any type.
        if (!bus.value.hasObservers()) {
            return
        }

        if (message is LinkToastMessage) {
            val content = message.content
            if (!content.isBlank()) {
                // MainScope dispatches to the main thread, so post may be called from any thread;
                // 3500 is passed as the duration.
                MainScope().launch {
                    ToastUtil.show(ResourceUtil.getContext(), content, 3500)
                }
            }
        }
    }

    fun dispatch(
            event: String,
            type: String,
            message: JSONObject
    ): LinkMessage? {
        Logger.debug("LinkDispatcher.dispatch():event = $event, type = $type, message = $message")
        // Returns null for a blank event, for a key with no entry, or for a null Gson result.
        // event is set after parsing because the field is @Transient and never read from the JSON.
        return if (event.isBlank()) {
            null
        } else types[buildKey(event, type)]?.let {
            getGson()
                    .fromJson(message.toString(), it)
                    ?.apply { this.event = event }
                    ?.also {
                        Logger.debug("LinkDispatcher.dispatch():event = $event, type = $type, msg = $it")
                    }
        }
    }

    /**
     * Incoming event and type strings must match these keys exactly. Example: event c.jr with type
     * x builds c.jr(x), which is absent, so dispatch returns null; only a blank type reaches the
     * bare c.jr entry.
     */
    private val types = mapOf(
            buildKey("s.m") to EventOnlyMessage::class.java,
            buildKey("s.m", "common.toast") to LinkToastMessage::class.java,
            buildKey("s.m", "common.alert") to LinkAlertMessage::class.java,
            buildKey("s.m", "match.info") to MatchResultMessage::class.java,
            buildKey("s.m", "match.linked") to EnterResultMessage::class.java,
            buildKey("s.m", "match.continue") to LinkChargeMessage::class.java,
            buildKey("c.jr") to EnterRoomMessage::class.java,
            buildKey("s.m", "call.info") to CallLinkMessage::class.java,
            buildKey("s.m", "call.linked") to CallConnectMessage::class.java,
            buildKey("s.m", "call.reject") to CallRefuseMessage::class.java,
            buildKey("s.m", "call.cancel") to CallCancelMessage::class.java,
            buildKey("s.m", "call.timeout") to CallTimeoutMessage::class.java,
            buildKey("s.pb", "hl_users") to LinkChangeMessage::class.java,
            buildKey("s.d", "call") to EndMessage::class.java,
            // 视频通话
            buildKey("s.m", "video.call.reject") to VideoCallRefuseMessage::class.java,
            buildKey("s.m", "video.call.cancel") to VideoCallCancelMessage::class.java,
            buildKey("s.m", "video.call.timeout") to VideoCallTimeoutMessage::class.java,
            buildKey("s.m", "video.call.info") to VideoCallLinkMessage::class.java,
            buildKey("s.pb", "hl_users") to LinkUserMessage::class.java,
            buildKey("s.match", "match.result") to QuickMatchResultMessage::class.java,
            buildKey("s.m", "video.call.linked") to MatchLinkedMessage::class.java,
            buildKey("s.d", "video.call") to VideoEndMessage::class.java,
            buildKey("s.m", "call.refresh.balance") to LinkFeeDeductionMessage::class.java,
            buildKey("s.m", "c.match.succ") to VoiceMatchSucMessage::class.java,
            buildKey("s.m", "c.match.gift.effect") to CallReceiveGiftMessage::class.java,
            buildKey("s.m", "c.video.match.succ") to VideoMatchSucMessage::class.java,
            buildKey("s.m", "chat_msg") to RoomChatMsg::class.java,
            buildKey("s.m", "friend.ask") to AddFriendRequestMsg::class.java,
            buildKey("s.m", "laud_msg") to LikeMessage::class.java,
            buildKey("s.m", "friend.establish") to AddFriendSucMsg::class.java
    )
}
