/*
 * Binds a family group conversation row by parsing the conversation's raw JSON and its last
 * message's raw JSON into beans, then updating the holder's view on the main thread.
 */
package com.galleza.shayla.message

import androidx.lifecycle.lifecycleScope
import app.log.Logger
import com.galleza.shayla.bean.FamilyConversationBean
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.util.getGson
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.MessageEntity
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun bindFamilyChat(
    holder: MessageFragment.FamilyChatViewHolder,
    binderConversation: ConversationEntity
) {
    // A parse failure yields null instead of throwing, is logged only when InkeConfig.isDebugPkg
    // is set, and the null is still passed to the holder.
    val conversation = try {
        getGson().fromJson(
            binderConversation.rawString,
            FamilyConversationBean::class.java
        )
    } catch (e: Exception) {
        if (InkeConfig.isDebugPkg) Logger.error(e.toString())
        null
    }
    val message = try {
        getGson().fromJson(
            binderConversation.lastMessage.target?.rawString ?: "",
            GroupChatBean::class.java
        )
    } catch (e: Exception) {
        if (InkeConfig.isDebugPkg) Logger.error(e.toString())
        null
    }
    // The update is skipped once the fragment is detached or has no view, so nothing touches a
    // torn-down layout.
    if (holder.fragment.isDetached) return
    val view = holder.fragment.view
    if (view != null) {
        holder.fragment.lifecycleScope.launch(Dispatchers.Main) {
            holder.updateFamilyChatView(conversation, message)
        }
    }
}
