/*
 * Downloads the chat list page by page on the IO dispatcher and saves the converted chats into an
 * ImRepo. All three public calls end in fetch and differ only in the starting version and the
 * filter applied before saving. Each raw JSON chat is parsed into a ConversationBean, keeps its
 * raw text, and is converted to an entity. The optional callback hears NETWORK_ERROR on a server
 * error code or an exception. Otherwise, after the last page, it hears EMPTY or IDLE.
 */
package com.galleza.shayla.strategy

import app.api.MessageService
import app.log.Logger
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.repo.ImRepo
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.StrategyStatus
import com.galleza.shayla.bean.ConversationBean
import com.galleza.shayla.formatLog
import com.galleza.shayla.http.ApiV2MessageListParam
import com.galleza.shayla.util.getGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import lib.app.common.convert.convert

/**
 * Pulls the chat list (api/v2/message/list) page by page from a version on and stores it.
 */
class ConversationStrategy {

    /**
     * Fetches the whole list but stores only the chat whose key is this id.
     */
    fun refreshConversation(repo: ImRepo, id: Long, callback: ((StrategyStatus) -> Unit)?): Job =
        fetch(repo, 0L, callback) { it.conversationKey == id.toString() }

    /**
     * Saves every chat from versionId on. Passing 0 starts from the beginning, the only start from
     * which an empty result is reported as EMPTY.
     */
    fun refreshConversations(repo: ImRepo, versionId: Long, callback: ((StrategyStatus) -> Unit)?): Job =
        fetch(repo, versionId, callback) { true }

    /**
     * Continues from the newest version already stored.
     */
    fun syncConversations(repo: ImRepo, callback: ((StrategyStatus) -> Unit)?): Job =
        refreshConversations(repo, repo.getConversationVersionId(), callback)

    private fun fetch(
        repo: ImRepo,
        fromVersion: Long,
        callback: ((StrategyStatus) -> Unit)?,
        accept: (ConversationEntity) -> Boolean
    ): Job = GlobalScope.launch(Dispatchers.IO) {
        var versionId = fromVersion
        var received = 0
        try {
            do {
                val body = RetrofitManager.service(MessageService::class.java)
                    .getMessageList(ApiV2MessageListParam(versionId))
                if (body.errorCode != 0) {
                    Logger.error(formatLog("ConversationStrategy list error ${body.errorCode} ${body.errorMsg}"))
                    callback?.invoke(StrategyStatus.NETWORK_ERROR)
                    return@launch
                }
                // The accept filter runs after conversion, so refreshConversation still downloads
                // and parses every page.
                val conversations = body.chats.map { raw ->
                    getGson().fromJson(raw, ConversationBean::class.java).apply { this.raw = raw }.convert()
                }.filter(accept)
                received += conversations.size
                if (conversations.isNotEmpty()) {
                    repo.saveConversations(*conversations.toTypedArray())
                }
                val next = body.nextVersionId
                // Paging stops when the server reports no more or when the next version does not
                // move forward, so a repeated version cannot loop. Example: from 100, a page with
                // next 150 and more continues from 150; a page that again says 150 ends it.
                val more = body.hasMore() && next > versionId
                versionId = next
            } while (more)
            // EMPTY needs both nothing accepted and a start at 0. A filtered refresh from 0 that
            // matches no chat is EMPTY, while a sync from a stored version that finds nothing new
            // is IDLE.
            callback?.invoke(if (received == 0 && fromVersion == 0L) StrategyStatus.EMPTY else StrategyStatus.IDLE)
        } catch (e: Exception) {
            Logger.error(formatLog("ConversationStrategy fetch failed: $e"))
            callback?.invoke(StrategyStatus.NETWORK_ERROR)
        }
    }
}
