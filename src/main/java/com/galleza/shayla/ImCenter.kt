/*
 * Keeps one ImRepo for the logged-in user and routes all conversation and message reads and writes
 * through it. Refresh and sync work goes to ConversationStrategy, and edits of single
 * conversations go to ConversationUpdateCacheStrategy. initRepo must run before any other call:
 * until then, and after release, every guarded method logs an error and returns nothing or null.
 * The conversation LiveData is taken from the repo in initRepo and is shared by conversationUnread
 * and observeConversations, while a push-bus observer forwards incoming message pushes to
 * MessageStrategy.
 */
package com.galleza.shayla

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.galleza.shayla.action.readConversationByUserId
import com.galleza.shayla.bean.ConversationBean
import com.galleza.shayla.bean.ConversationContactType
import com.galleza.shayla.business.push.passthrough.PushModel
import com.galleza.shayla.http.ImRequestQueue
import com.galleza.shayla.strategy.ConversationStrategy
import com.galleza.shayla.strategy.ConversationUpdateCacheStrategy
import com.galleza.shayla.strategy.MessageStrategy
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.repo.ImRepo
import kotlinx.coroutines.Job
import lib.app.common.convert.convert
import app.base.core.push.event.bus.PushEventBus
import sdk.base.core.context.GlobalContext
import app.log.Logger
import io.objectbox.query.LazyList

object ImCenter {

    /**
     * Sums the unread counts of conversations whose type matches one of the given types,
     * recomputed through mapOnIO whenever the list changes. For example, unread counts of 2 and 3
     * on matching types and 5 on another type give 5. With no repo loaded it returns a fixed
     * LiveData of 0, and with no types given the sum is always 0.
     */
    fun conversationUnread(vararg conversationType: ConversationContactType): LiveData<Int> {
        val contactTypeFilterList = conversationType.mapTo(ArrayList(conversationType.size)) { it.value }
        return conversations?.mapOnIO { list ->
            list.filter {
                contactTypeFilterList.contains(it.conversationType)
            }.sumBy { it.unread }
        } ?: MutableLiveData(0)
    }

    fun clearConversation(id: Int) = clearConversationByKey(id.toString())

    fun clearConversationByKey(conversationKey: String) {
        if (isRepoMissing()) {
            return
        }
        repo?.removeConversation(conversationKey)
    }

    fun updateConversationById(id: Int, supplyNew: (()-> ConversationEntity?)? = null, updateBlock: ConversationEntity.()-> Boolean) =
        updateConversation(id.toString(), supplyNew, updateBlock)

    fun updateConversation(conversationKey: String, supplyNew: (()-> ConversationEntity?)? = null, updateBlock: ConversationEntity.()-> Boolean) {
        if (isRepoMissing()) {
            return
        }

        // A cached conversation is saved only if updateBlock accepts it; a missing one is taken from supplyNew as is.
        conversationCacheStrategy.run {
            val cached = getConversation(conversationKey)
            val target = if (cached == null) {
                supplyNew?.invoke()
            } else {
                cached.takeIf { updateBlock(it) }
            }
            target?.let {
                // Inside run, this call resolves to the cache strategy's own updateConversation,
                // which takes the entity, and not to this method.
                updateConversation(it)
            }
        }
    }

    fun updateConversations(updateBlock: ConversationEntity.()-> Boolean) {
        if (isRepoMissing()) {
            return
        }
        repo?.let {
            // updateBlock both edits each entity and decides whether it is saved. Only entities
            // for which it returns true are written, and when none do, the save gets an empty
            // array.
            val newList = it.allConversations.filter(updateBlock)
            it.saveConversations(*newList.toTypedArray())
        }
    }

    fun saveConversation(conversationBean: ConversationBean) {
        if (isRepoMissing()) {
            return
        }
        repo?.saveConversations(conversationBean.convert())
    }

    fun clearAll() {
        if (isRepoMissing()) {
            return
        }
        repo?.removeAllConversations()
    }

    fun deleteConversation(id: Int) {
        if (isRepoMissing()) {
            return
        }
        // Removes messages through clearMessages under the same string key that clearConversation
        // uses, rather than calling removeConversation.
        repo?.clearMessages(id.toString())
    }

    fun deleteMessage(id: Long) {
        if (isRepoMissing()) {
            return
        }
        repo?.removeMessage(id)
    }

    fun refreshConversation(id: Long, resultCallback: ((StrategyStatus)-> Unit)? = null) {
        if (isRepoMissing()) {
            return
        }
        repo?.let {
            conversationStrategy.refreshConversation(it, id, resultCallback)
        }
    }

    fun refreshConversations(callback: ((StrategyStatus)-> Unit)?) {
        if (isRepoMissing()) {
            return
        }
        repo?.let {
            conversationStrategy.refreshConversations(it, 0L, callback)
        }
    }

    fun syncConversations(resultCallback: ((StrategyStatus)-> Unit)? = null) {
        if (isRepoMissing()) {
            return
        }
        repo?.let {
            conversationStrategy.syncConversations(it, resultCallback)
        }
    }

    fun observeConversations(resultCallback: ((StrategyStatus)-> Unit)? = null): LiveData<List<ConversationEntity>> {
        // A sync starts on every call. If no repo is loaded it returns early and resultCallback is
        // never invoked, and the fallback below is an empty list that never updates.
        syncConversations(resultCallback)
        return conversations ?: MutableLiveData(emptyList())
    }

    fun queryConversations(vararg conversationKey: String): List<ConversationEntity>? {
        if (isRepoMissing()) {
            return null
        }
        return repo?.findConversations(*conversationKey)
    }

    fun getConversation(conversationKey: String): ConversationEntity? {
        return queryConversations(conversationKey)?.firstOrNull()
    }

    fun getConversationFlow(): LazyList<ConversationEntity>? {
        if (isRepoMissing()) {
            return null
        }
        return repo?.findConversationsLazy()
    }

    fun openMessageStrategy(userId: Int): MessageStrategy? {
        if (isRepoMissing()) {
            return null
        }
        val repo = this.repo ?: return null
        // The conversation is marked read for this user before start, and each call builds a new
        // strategy that the caller holds.
        return MessageStrategy(userId, repo).apply {
            readConversationByUserId(userId)
            start()
        }
    }

    fun getMessage(id: Long): MessageEntity? {
        if (isRepoMissing()) {
            return null
        }
        return repo?.findMessage(id)
    }

    fun sendMessage(messageEntity: MessageEntity) {
        if (isRepoMissing()) {
            return
        }
        repo?.updateMessages(messageEntity)
    }

    fun enqueueRequest(request: ()-> Job) {
        // Unlike the other methods, this one does not check for a repo, so requests are queued
        // even before initRepo.
        requestQueue.addRequest(request)
    }

    fun isRepoMissing(): Boolean {
        val isLost = repo == null
        if (isLost) {
            Logger.error(formatLog("ImCenter has not repo check isLogin"))
        }
        return isLost
    }

    /**
     * Replaces any earlier repo, so switching users needs another call. conversations and the
     * cache strategy are pointed at the same new repo, which is what conversationUnread and
     * observeConversations read.
     */
    fun initRepo(userId: Int) {
        val context: Context = GlobalContext.getAppContext()
        repo = ImRepo.getInstance(context, userId, "2.5.00")
        conversations = repo?.conversations
        conversationCacheStrategy.setRepo(repo)
    }

    fun release() {
        // After this, guarded methods log and return early until initRepo runs again.
        repo = null
    }

    private val requestQueue = ImRequestQueue()
    private val conversationStrategy = ConversationStrategy()
    private val conversationCacheStrategy = ConversationUpdateCacheStrategy()

    private var repo: ImRepo? = null
    private var conversations: LiveData<List<ConversationEntity>>? = null

    /**
     * Runs once, when ImCenter is first accessed. Pushes that arrive while no repo is loaded are
     * dropped after logging.
     */
    init {
        // Forward incoming message pushes to the message strategy.
        PushEventBus.getInstance().observe<PushModel>("msg", Observer { msg ->
            if (isRepoMissing()) return@Observer

            repo?.let {
                MessageStrategy.onMessagePush(msg.sender)
            }
        })
    }
}
