/*
 * Holds the live state of one chat. That state is a cache of MessageBean by msgId, published as a
 * sorted list through a BehaviorSubject that is mirrored into LiveData. start registers the
 * strategy per user, loads stored messages and fetches newer ones. Every batch goes through merge,
 * which drops cleared messages, updates the cache and notifies the listeners. Sending inserts a
 * placeholder with a negative id, which a sync replaces on success or which is marked failed
 * otherwise. The cache is written from IO coroutines as well as the caller's thread, so every
 * access to it holds its lock; release must end each start.
 */
package com.galleza.shayla.strategy

import android.util.SparseArray
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api.ApiV2MessageDelParam
import app.api.MessageService
import app.log.Logger
import app.login.UserManager
import app.timeline.convert.MessageConverter
import com.cynorex.message.repo.ImRepo
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.ImCenter
import com.galleza.shayla.bean.IMImageContent
import com.galleza.shayla.bean.IMMessageContent
import com.galleza.shayla.bean.IMTextContent
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.bean.MessageStatus
import com.galleza.shayla.bean.MessageType
import com.galleza.shayla.formatLog
import com.galleza.shayla.http.ApiV2MessageReadParam
import com.galleza.shayla.http.ApiV2MessageSendBean
import com.galleza.shayla.http.ApiV2MessageSendParam
import com.galleza.shayla.http.MessageFetchType
import com.galleza.shayla.networkretrofit.UploadType
import com.galleza.shayla.util.getGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import lib.app.core.image.ImageSizeUtil
import lib.search.SearchRepository
import rx.Subscription
import rx.subjects.BehaviorSubject

/**
 * The open one-to-one chat with userId: the messages shown (stored ones first, then those fetched
 * from the server), sending, resending, read marks and deletion. Open strategies are registered by
 * user until released.
 */
class MessageStrategy(val userId: Int, private val repo: ImRepo?) {

    companion object {
        /**
         * One strategy per user id. Every read and write goes through a method synchronized on the
         * companion, so start and release on different threads do not corrupt the map.
         */
        private val strategies = SparseArray<MessageStrategy>()

        val instance: Companion
            get() = this

        @Synchronized
        fun find(userId: Int): MessageStrategy? = strategies[userId]

        /**
         * get and getStrategy are other names for find.
         */
        fun get(userId: Int): MessageStrategy? = find(userId)

        fun getStrategy(userId: Int): MessageStrategy? = find(userId)

        /**
         * A push from a user whose chat is open syncs that chat; otherwise only the chat list
         * entry is refreshed.
         */
        fun onMessagePush(sender: Int) {
            val strategy = find(sender)
            if (strategy != null) {
                strategy.syncMessages()
            } else {
                ImCenter.refreshConversation(sender.toLong())
            }
        }

        @Synchronized
        private fun register(strategy: MessageStrategy) {
            strategies.put(strategy.userId, strategy)
        }

        @Synchronized
        private fun unregister(strategy: MessageStrategy) {
            // Removal happens only if the entry is still this object. Releasing an older strategy
            // therefore does not evict a newer one that a later start registered for the same
            // user.
            if (strategies[strategy.userId] === strategy) {
                strategies.remove(strategy.userId)
            }
        }
    }

    /**
     * The messages by msgId; local placeholders of messages being sent have negative ids.
     */
    val messageCache = LinkedHashMap<Long, MessageBean>()
    /**
     * The subject keeps the last list, so a late subscriber receives the current messages at once.
     */
    val messageSubject: BehaviorSubject<List<MessageBean>> = BehaviorSubject.create()

    private val liveData = MutableLiveData<List<MessageBean>>()
    /**
     * postValue lets publish run on any thread; release ends this subscription, after which
     * LiveData stops changing.
     */
    private val subscription: Subscription = messageSubject.subscribe { liveData.postValue(it) }
    /**
     * Without a repo there is no SearchRepository, and fetch then returns null without requesting
     * anything.
     */
    private val searchRepository = repo?.let { SearchRepository(it) }

    private var mergeListener: ((MessageMergeType, List<MessageBean>) -> Unit)? = null
    private var firstMessageListener: ((List<MessageBean>) -> Unit)? = null
    private var sendCallback: ((ApiV2MessageSendBean) -> Unit)? = null
    /**
     * firstMessageListener fires at most once per strategy, on the first merge that carries any
     * message.
     */
    private var firstDelivered = false

    /** The newest version that the user cleared from this chat; messages up to it are not shown again. */
    private var clearedUpTo = 0L

    /**
     * Registration comes first so that onMessagePush syncs this chat from now on. The local load
     * fills the cache and publishes synchronously before the FIRST fetch goes out.
     */
    fun start() {
        register(this)
        loadLocal()
        fetch(MessageFetchType.FORWORD, MessageMergeType.FIRST)
    }

    /**
     * A fetch already in flight still merges into the cache and subject afterwards, but no
     * LiveData or listener sees it.
     */
    fun release() {
        unregister(this)
        subscription.unsubscribe()
        mergeListener = null
        firstMessageListener = null
        sendCallback = null
    }

    // ------------------------------ observers ------------------------------ //

    fun messages(): LiveData<List<MessageBean>> = liveData

    fun messageLiveData(): LiveData<List<MessageBean>> = liveData

    /**
     * LiveData is set only by an asynchronous post. Until the first post lands, this sorts the
     * cache directly.
     */
    fun getMessages(): List<MessageBean> = liveData.value ?: sortedMessages()

    /**
     * The listener receives each merge's type and the beans kept by it. That list may be empty,
     * for instance when every fetched message was cleared.
     */
    fun setOnMergeListener(listener: ((MessageMergeType, List<MessageBean>) -> Unit)?) {
        mergeListener = listener
    }

    fun setOnMessagesChanged(listener: ((MessageMergeType, List<MessageBean>) -> Unit)?) = setOnMergeListener(listener)

    fun setOnFirstMessage(listener: ((List<MessageBean>) -> Unit)?) {
        firstMessageListener = listener
    }

    fun setSendCallback(callback: ((ApiV2MessageSendBean) -> Unit)?) {
        sendCallback = callback
    }

    fun setOnSendBack(callback: ((ApiV2MessageSendBean) -> Unit)?) = setSendCallback(callback)

    // ------------------------------ loading ------------------------------ //

    /**
     * Newer messages than the newest one held.
     */
    fun syncMessages() {
        // An update starts from the largest version held, so only newer messages are requested.
        fetch(MessageFetchType.FORWORD, MessageMergeType.UPDATE)
    }

    fun updateFirst() = syncMessages()

    fun refresh() = syncMessages()

    /**
     * Older messages than the oldest one held.
     */
    fun loadMore() {
        // A history load starts from the smallest version held.
        fetch(MessageFetchType.BACKWORD, MessageMergeType.HISTORY)
    }

    fun updateHistory() = loadMore()

    private fun loadLocal() {
        val conversation = repo?.findConversation(userId.toString()) ?: return
        // Stored entries that fail to convert are logged and skipped. Entries with msgId zero or
        // below, the placeholder range, are left out.
        val stored = conversation.messages.mapNotNull {
            try {
                MessageConverter.fromEntity(it)
            } catch (e: Exception) {
                Logger.error(formatLog("MessageStrategy bad stored message ${it.messageId}: $e"))
                null
            }
        }.filter { it.msgId > 0 }
        // Skipping an empty result avoids a FIRST notification that carries nothing.
        if (stored.isNotEmpty()) {
            merge(MessageMergeType.FIRST, stored)
        }
    }

    private fun fetch(fetchType: MessageFetchType, mergeType: MessageMergeType): Job? {
        val searchRepository = searchRepository ?: return null
        // Only server messages with positive ids count. The snapshot is taken under the lock
        // because IO coroutines may be writing.
        val held = synchronized(messageCache) { messageCache.values.filter { it.msgId > 0 } }
        // Example: held versions 40 and 55, clearedUpTo 0. loadMore asks from 40, syncMessages
        // from 55, and the FIRST fetch from 0. With nothing held, a history load starts at 0 and
        // an update at clearedUpTo.
        val versionId = when {
            fetchType == MessageFetchType.BACKWORD -> held.minOfOrNull { it.versionId } ?: 0L
            mergeType == MessageMergeType.FIRST -> clearedUpTo
            else -> held.maxOfOrNull { it.versionId } ?: clearedUpTo
        }
        // The request is run at once, and its beans are merged under the merge type chosen by the
        // caller.
        val request = MessageRequestFactory(userId, searchRepository, versionId, fetchType, null) { beans ->
            merge(mergeType, beans)
        }
        return request()
    }

    /**
     * Drops the chat's messages from the screen and from the local store, and on the server for
     * this user.
     */
    fun clearHistory() {
        synchronized(messageCache) {
            // Remembering the highest version held keeps later fetches, which start at or are
            // filtered above clearedUpTo, from bringing the cleared messages back. Example:
            // messages held up to version 80 give clearedUpTo 80; a new message at 81 still shows.
            clearedUpTo = maxOf(clearedUpTo, messageCache.values.maxOfOrNull { it.versionId } ?: 0L)
            messageCache.clear()
        }
        repo?.clearMessages(userId.toString())
        publish()
        // The server clean request is not awaited and its outcome is not checked; the screen and
        // local store are already cleared.
        RetrofitManager.request(MessageService::class.java, { cleanMessagesRequest(userId) })
    }

    private fun merge(mergeType: MessageMergeType, allBeans: List<MessageBean>) {
        // The filter runs before the cache write, so a fetch that was in flight during
        // clearHistory cannot restore old messages. A bean whose msgId is already held replaces
        // the earlier one.
        val beans = allBeans.filter { it.versionId > clearedUpTo }
        synchronized(messageCache) {
            beans.forEach { messageCache[it.msgId] = it }
        }
        publish()
        // The first non-empty batch may come from the local load or from a fetch, whichever merges
        // first.
        if (!firstDelivered && beans.isNotEmpty()) {
            firstDelivered = true
            firstMessageListener?.invoke(beans)
        }
        mergeListener?.invoke(mergeType, beans)
    }

    private fun sortedMessages(): List<MessageBean> = synchronized(messageCache) {
        // Deleted messages stay in the cache but are hidden. Order comes from
        // MessageSortKeyComparator, not from insertion order.
        messageCache.values.filterNot { it.isDel }.sortedWith(MessageSortKeyComparator())
    }

    private fun publish() {
        messageSubject.onNext(sortedMessages())
    }

    // ------------------------------ sending ------------------------------ //

    fun sendText(content: IMMessageContent) {
        sendMessage(MessageType.TEXT, null) { content }
    }

    fun send(text: String) {
        sendText(IMMessageContent(text_content = IMTextContent(content = text)))
    }

    /**
     * Uploads the picture first; a failed upload leaves a failed local message to resend.
     */
    fun sendImage(path: String, callback: ((ApiV2MessageSendBean) -> Unit)? = null) {
        sendMessage(MessageType.IMAGE, callback) {
            // This upload runs inside buildContent, so on the IO coroutine, never on the caller's
            // thread.
            val upload = UploadType.IMAGE.uploadSync(path, null)
            val (width, height) = ImageSizeUtil.getImageSize(path)
            // A failed or missing upload leaves the url empty, which sendMessage takes as a failed
            // upload.
            val url = if (upload?.isSuccess == true) upload.url ?: "" else ""
            IMMessageContent(image_content = IMImageContent(url = url, localUrl = path, width = width, height = height))
        }
    }

    /**
     * The recording is uploaded as a media file; the message carries its address.
     */
    fun sendVoice(path: String, duration: Int, callback: ((ApiV2MessageSendBean) -> Unit)? = null) {
        Logger.d(formatLog("MessageStrategy sendVoice $path $duration"))
        sendMessage(MessageType.VOICE, callback) {
            val upload = UploadType.VIDEO.uploadSync(path, null)
            // The uploaded address travels as text content; an empty address marks the upload as
            // failed in sendMessage.
            val url = if (upload?.isSuccess == true) upload.url ?: "" else ""
            IMMessageContent(text_content = IMTextContent(content = url))
        }
    }

    fun sendMessage(
        type: MessageType,
        callback: ((ApiV2MessageSendBean) -> Unit)?,
        buildContent: () -> IMMessageContent
    ): Job = GlobalScope.launch(Dispatchers.IO) {
        // Content is built before the placeholder exists, so an image or voice message appears
        // only after its upload has finished.
        val content = buildContent()
        val local = createLocalMessage(type, content)
        // A blank url after an image or voice upload means no server send. The placeholder is
        // kept, marked failed, for retry.
        val uploadFailed = (type == MessageType.IMAGE && content.image_content.url.isBlank()) ||
            (type == MessageType.VOICE && content.text_content.content.isBlank())
        if (uploadFailed) {
            markFailed(local)
            return@launch
        }
        try {
            val result = RetrofitManager.service(MessageService::class.java)
                .sendMessage(ApiV2MessageSendParam(type.value, userId, content))
            if (result.errorCode == 0) {
                // The placeholder is dropped and a sync fetches the server's copy of the sent
                // message. Until that sync merges, the message is absent from the list.
                removeLocal(local)
                syncMessages()
            } else {
                Logger.error(formatLog("MessageStrategy send error ${result.errorCode} ${result.errorMsg}"))
                markFailed(local)
            }
            callback?.invoke(result)
            // Both the per-call callback and the strategy-wide sendCallback hear the result after
            // a server reply, success or error code. sendCallback is skipped when it is the same
            // lambda, so it is not called twice. A failed upload or an exception reaches neither.
            sendCallback?.takeIf { it !== callback }?.invoke(result)
        } catch (e: Exception) {
            Logger.error(formatLog("MessageStrategy send failed: $e"))
            markFailed(local)
        }
    }

    private fun createLocalMessage(type: MessageType, content: IMMessageContent): MessageBean {
        val now = System.currentTimeMillis()
        // A sort key one above the largest held places the placeholder after every message.
        // Example: largest 120 gives 121.
        val newest = synchronized(messageCache) { messageCache.values.maxOfOrNull { it.sortKey } ?: 0L }
        val message = MessageBean(
            senderUserId = UserManager.ins().uid,
            receiverUserId = userId,
            userId = userId,
            msgId = -now,
            type = type.value,
            isSender = 1,
            content = getGson().toJson(content),
            createTime = (now / 1000).toInt(),
            updateTime = (now / 1000).toInt(),
            messageStatus = MessageStatus.LOCAL_SENDING.ordinal,
            sortKey = newest + 1,
            hasRead = 1
        )
        // A negative msgId, the current time negated, keeps the placeholder in the range that
        // loadLocal, fetch and deleteMessage treat as local.
        synchronized(messageCache) { messageCache[message.msgId] = message }
        publish()
        return message
    }

    private fun removeLocal(message: MessageBean) {
        synchronized(messageCache) { messageCache.remove(message.msgId) }
        publish()
    }

    private fun markFailed(message: MessageBean) {
        synchronized(messageCache) {
            // The copy keeps the same msgId, so the failed message replaces the placeholder in
            // place and keeps its position.
            messageCache[message.msgId] = message.copy(messageStatus = MessageStatus.LOCAL_FAIL.ordinal)
        }
        publish()
    }

    /**
     * Sends a failed message again as a new one.
     */
    fun retry(message: MessageBean) {
        // Messages that are not failed are ignored, so a tap on a sending or sent message does
        // nothing.
        if (message.messageStatus != MessageStatus.LOCAL_FAIL.ordinal) return
        // The old entry is removed first. The resend creates a new placeholder with a new id and
        // sort key, so it moves to the end.
        removeLocal(message)
        val content = message.getParsedContent()
        // A type value no MessageType matches is resent as TEXT.
        val type = MessageType.values().firstOrNull { it.value == message.type } ?: MessageType.TEXT
        // An image whose upload failed is uploaded again from its local path; anything else is
        // resent with its parsed content as it is.
        if (type == MessageType.IMAGE && content.image_content.url.isBlank()) {
            sendImage(content.image_content.localUrl)
        } else {
            sendMessage(type, null) { content }
        }
    }

    fun handleStatusClick(message: MessageBean) = retry(message)

    // ------------------------------ read / delete ------------------------------ //

    fun markRead(message: MessageBean): Job = GlobalScope.launch(Dispatchers.IO) {
        try {
            val result = RetrofitManager.service(MessageService::class.java)
                .markRead(ApiV2MessageReadParam(message.msgId, message.senderUserId, message.receiverUserId))
            // The read flag is set only on code 0 and only if the message is still cached, so a
            // message deleted meanwhile is not re-added.
            if (result.code == 0) {
                synchronized(messageCache) {
                    messageCache[message.msgId]?.let { messageCache[message.msgId] = it.copy(hasRead = 1) }
                }
                publish()
            }
        } catch (e: Exception) {
            Logger.error(formatLog("MessageStrategy markRead failed: $e"))
        }
    }

    /**
     * Local placeholders are only dropped; sent messages are deleted on the server first. The work
     * runs on its own, so closing the dialog that asked for it does not cancel it.
     */
    fun deleteMessage(message: MessageBean): Job = GlobalScope.launch(Dispatchers.IO) {
        // Positive ids are server messages. A non-zero code or an exception leaves the message on
        // screen. Only after the server agrees is it deleted from ImCenter and then from the list.
        if (message.msgId > 0) {
            try {
                val result = RetrofitManager.service(MessageService::class.java)
                    .deleteMessage(ApiV2MessageDelParam(message.msgId, message.senderUserId, message.receiverUserId))
                if (result.code != 0) return@launch
            } catch (e: Exception) {
                Logger.error(formatLog("MessageStrategy delete failed: $e"))
                return@launch
            }
            ImCenter.deleteMessage(message.msgId)
        }
        removeLocal(message)
    }
}
