package com.galleza.shayla.action

import app.api.ConversationParam
import app.api.MessageService
import app.log.Logger
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.ImCenter
import com.galleza.shayla.bean.ConversationContactType
import com.galleza.shayla.formatLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Clears the unread count of the chat with this user, in the local store at once and on the
 * server in the background.
 */
fun readConversationByUserId(userId: Int): Job {
    ImCenter.updateConversationById(userId) {
        val hadUnread = unread > 0
        unread = 0
        hadUnread
    }
    return GlobalScope.launch(Dispatchers.IO) {
        try {
            RetrofitManager.service(MessageService::class.java)
                .cleanUnread(ConversationParam(userId, ConversationContactType.NORMAL.value))
        } catch (e: Exception) {
            Logger.error(formatLog("readConversationByUserId $userId failed: $e"))
        }
    }
}
