/*
 * Launches an IO coroutine that fetches the family chat since the stored versionId and writes it
 * into ImCenter under the "family" key. A network error or unsuccessful result leaves the stored
 * entry untouched, while a successful result with no data removes it.
 */
package com.galleza.shayla.action

import app.family.chatgroup.ChatGroupApi
import app.log.Logger
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.ImCenter
import com.galleza.shayla.bean.ConversationContactType
import com.galleza.shayla.formatLog
import com.galleza.shayla.util.getGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

const val FAMILY_CONVERSATION_KEY = "family"

/**
 * Brings the family chat entry of the chat list up to date (api/chatgroup/family_chat): stored
 * while the user has a family, removed when the server returns none.
 */
fun updateFamilyConversation(): Job = GlobalScope.launch(Dispatchers.IO) {
    // 0 when no family entry is stored yet.
    val versionId = ImCenter.getConversation(FAMILY_CONVERSATION_KEY)?.versionId ?: 0L
    val result = try {
        RetrofitManager.service(ChatGroupApi::class.java).getFamilyChat(versionId)
    } catch (e: Exception) {
        Logger.error(formatLog("updateFamilyConversation failed: $e"))
        return@launch
    }
    if (!result.isSuccess) return@launch
    val family = result.data
    if (family == null) {
        ImCenter.clearConversationByKey(FAMILY_CONVERSATION_KEY)
        return@launch
    }
    val raw = getGson().toJson(family)
    // supplyNew builds the entry when none exists; for an existing one the block returns true only
    // if the JSON text actually changed.
    ImCenter.updateConversation(FAMILY_CONVERSATION_KEY, supplyNew = {
        ConversationEntity().apply {
            conversationKey = FAMILY_CONVERSATION_KEY
            conversationType = ConversationContactType.FAMILY.value
            rawString = raw
        }
    }) {
        val changed = rawString != raw
        rawString = raw
        changed
    }
}
