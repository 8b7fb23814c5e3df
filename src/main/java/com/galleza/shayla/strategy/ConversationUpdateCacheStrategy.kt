/*
 * Holds conversation updates in memory and writes them to an ImRepo in batches from a
 * once-a-second loop on a single-thread dispatcher. updateConversation stamps each entity with a
 * due time, keeps it by key and starts the loop; flush saves the entries that are due and drops
 * them. getConversation reads the cache before the repo, and setRepo saves everything pending to
 * the old repo before switching. Every access to cache and updateTimes holds this object's lock.
 */
package com.galleza.shayla.strategy

import com.galleza.shayla.formatLog
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.repo.ImRepo
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import app.log.Logger

class ConversationUpdateCacheStrategy {
    /**
     * Counts idle rounds and is reset only when the loop stops. Rounds one to three only raise it,
     * and the round that finds it at 3 ends ticking.
     */
    private var flushAttempts = 0

    /**
     * Access order: each put and each get moves the entry to the end, so iteration runs from the
     * least to the most recently touched entry.
     */
    private val cache: LinkedHashMap<String, ConversationEntity> =
        LinkedHashMap(16, 0.75f, true)
    private var repo: ImRepo? = null
    private val tickChannel: ReceiveChannel<Unit> = ticker(1000L, 0L)
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private var tickRunning = AtomicBoolean(false)

    /**
     * Per-key update counts since the last save; they are only written to the log.
     */
    private val updateTimes = HashMap<String, Int>()

    @Synchronized
    private fun flush() {
        Logger.d(formatLog("ConversationUpdateCacheStrategy flush2DB"))
        if (cache.isEmpty() || repo == null) {
            // stop ticking after several idle rounds
            if (flushAttempts >= 3) {
                tickRunning.set(false)
                flushAttempts = 0
            } else {
                flushAttempts++
            }
            return
        }

        val currentMills = System.currentTimeMillis()
        // entries are taken in map order up to the first one that is not due yet
        val candidates = cache.values.takeWhile { it.dbUpdateTimestamp <= currentMills }
        if (candidates.isNotEmpty()) {
            repo?.saveConversations(*candidates.toTypedArray())
            val log = buildString {
                append("ConversationUpdateCacheStrategy ")
                updateTimes.forEach { (key, size) ->
                    append("(key:$key, times: $size),")
                }
            }
            Logger.d(formatLog(log))
            candidates.forEach {
                cache.remove(it.conversationKey)
                updateTimes.remove(it.conversationKey)
            }
        }
    }

    fun getConversation(conversationKey: String): ConversationEntity? {
        return getCached(conversationKey) ?: repo?.findConversation(conversationKey)
    }

    @Synchronized
    private fun getCached(key: String): ConversationEntity? {
        return cache[key]
    }

    fun updateConversation(conversationEntity: ConversationEntity) {
        Logger.d(formatLog("ConversationUpdateCacheStrategy setConversation conversationKey: ${conversationEntity.conversationKey}"))
        // A first update at time T is due at T+500. A later update to the same object adds 500 to
        // its old stamp, so three updates leave it due at T+1500.
        if (conversationEntity.dbUpdateTimestamp == 0L) {
            conversationEntity.dbUpdateTimestamp = System.currentTimeMillis() + 500
        } else {
            conversationEntity.dbUpdateTimestamp += 500
        }
        synchronized(this) {
            cache[conversationEntity.conversationKey] = conversationEntity
            val times = updateTimes[conversationEntity.conversationKey] ?: 0
            updateTimes[conversationEntity.conversationKey] = times + 1
        }
        startTick()
    }

    /**
     * Updates still waiting for their save belong to the store they were read from: they are saved
     * there before another user's store takes its place.
     */
    @Synchronized
    fun setRepo(repo: ImRepo?) {
        // With no previous repo, pending entries are cleared without being saved; otherwise all of
        // them are saved, whatever their due time.
        if (cache.isNotEmpty()) {
            this.repo?.saveConversations(*cache.values.toTypedArray())
            cache.clear()
            updateTimes.clear()
        }
        this.repo = repo
    }

    private fun startTick() {
        if (tickRunning.get()) {
            return
        }
        tickRunning.set(true)
        GlobalScope.launch(dispatcher) {
            while (tickRunning.get()) {
                tickChannel.receive()
                flush()
            }
        }
    }

}
