/*
 * Runs after a clean succeeds: it drops the peer's conversation, clears the cache, emits an empty
 * list to subscribers, then resyncs conversations.
 */
package com.galleza.shayla.strategy

import com.galleza.shayla.ImCenter
import app.net.result.ApiResult

fun onCleanMessagesSuccess(strategy: MessageStrategy, cleanVersion: Int, result: ApiResult<*>) {
    //清空后的回调
    ImCenter.deleteConversation(cleanVersion)
    strategy.messageCache.clear()
    strategy.messageSubject.onNext(emptyList())
    ImCenter.syncConversations(null)
}
