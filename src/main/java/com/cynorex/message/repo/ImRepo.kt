/*
 * Keeps one repository per user id over an ObjectBox store placed in a per-user, per-version
 * directory. Each write is wrapped in an action object and passed to an ObjectBoxReducer together
 * with this instance's single Mutex, while reads query the store directly and return entities,
 * lists, lazy lists or LiveData. Message observation is built on the single-conversation query by
 * mapping its first match to that conversation's messages. A single-thread executor is also
 * exposed as a coroutine dispatcher and context.
 */
package com.cynorex.message.repo

import android.content.Context
import android.util.SparseArray

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.ConversationEntity_
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.MessageEntity_
import com.cynorex.message.entity.SearchEntity
import com.cynorex.message.repo.action.AddConversationAction
import com.cynorex.message.repo.action.AddSearchAction
import com.cynorex.message.repo.action.ClearMessageAction
import com.cynorex.message.repo.action.RemoveAllConversationAction
import com.cynorex.message.repo.action.RemoveConversationAction
import com.cynorex.message.repo.action.RemoveMessageAction
import com.cynorex.message.repo.action.UpdateMessageAction
import com.cynorex.message.repo.base.ConversationRepo

import im.kit.message.repo.core.MessageRepo
import im.kit.message.repo.core.ObjectBoxReducer
import im.kit.message.store.MyObjectBox

import io.objectbox.BoxStore
import io.objectbox.android.ObjectBoxLiveData
import io.objectbox.query.LazyList
import io.objectbox.query.Query

import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.CoroutineContext

// 统一数据操作.单所有者线程,顺序 reduce
class ImRepo(
  ctx: Context,
  userId: Int,
  startVersion: String
) : ConversationRepo, MessageRepo {
  companion object {
    /**
     * Cache keyed by user id; once an instance exists, later calls for that id return it and
     * ignore the context and startVersion they pass.
     */
    private val instances = SparseArray<ImRepo>()
    fun getInstance(context: Context, userId: Int, startVersion: String): ImRepo {
      return instances[userId] ?: ImRepo(context, userId, startVersion).also {
        instances[userId] = it
      }
    }

    /**
     * Backed by one thread, so coroutines dispatched here run one at a time in submission order.
     */
    val IM_DISPATCHER = Executors.newSingleThreadExecutor(
        ImDispatcherThreadFactory())
        .asCoroutineDispatcher()

    val scope: CoroutineContext = IM_DISPATCHER
  }

  private val name by lazy { "Im_Repository_$userId" }
  /**
   * Although lazy, the store is built during construction, because reducer and conversationQuery
   * read it in their initializers; a new startVersion opens a separate directory and therefore a
   * separate store.
   */
  private val boxStore: BoxStore by lazy {
    MyObjectBox.builder().apply {
      androidContext(ctx)
      directory(File(ctx.filesDir, "objectbox/$name/$startVersion"))
    }.build()
  }

  private val mutex = Mutex()

  private val reducer = ObjectBoxReducer(boxStore)

  private class ConversationMessagesMapper : Function<List<ConversationEntity>, List<MessageEntity>> {
    override fun apply(input: List<ConversationEntity>): List<MessageEntity> {
      // Only the first matching conversation counts; no match or null messages yields an empty
      // list.
      return input.firstOrNull()?.messages?.toList() ?: emptyList()
    }
  }

  override fun observeMessages(conversationKey: String): LiveData<List<MessageEntity>> {
    return Transformations.map(observeConversation(conversationKey), ConversationMessagesMapper())
  }

  override fun addSearches(vararg searchArray: SearchEntity) {
    // distinctBy keeps the first entry for each messageId, so later duplicates in the same call
    // are dropped before the action sees them.
    reducer.reduce(AddSearchAction(searchArray.toList().distinctBy(SearchEntity::messageId), mutex),)
  }

  override fun saveConversations(vararg conversationArray: ConversationEntity) {
      reducer.reduce(
          AddConversationAction(
              conversationArray.toList().distinctBy { it.conversationKey }, mutex)
      )
  }

  // 获得版本号
  override fun getConversationVersionId(selector: (ConversationEntity) -> Long): Long {
    // The selector only chooses which conversation wins; the result is that conversation's
    // versionId, not the selector value, and 0 when there are no conversations.
    return allConversations.maxByOrNull(selector)?.versionId ?: 0L
  }

  override fun updateMessages(vararg messages: MessageEntity) {
      reducer.reduce(
          UpdateMessageAction(messages.toList().distinctBy { it.messageId }, mutex)
      )
  }

  fun clearMessages(conversationKey: String) {
    reducer.reduce(ClearMessageAction(conversationKey, mutex))
  }

  /**
   * The query is closed in finally, so it is released even when findFirst throws.
   */
  fun findConversation(conversationKey: String): ConversationEntity? {
    val query = boxStore.boxFor(ConversationEntity::class.java)
        .query().equal(
            ConversationEntity_.conversationKey, conversationKey).build()
    return try {
      query.findFirst()
    } finally {
      query.close()
    }
  }

  fun findConversations(vararg conversationKey: String): List<ConversationEntity> {
    return boxStore.boxFor(ConversationEntity::class.java)
        .query().`in`(
            ConversationEntity_.conversationKey, Array(conversationKey.size) { conversationKey[it] }).build().find()
  }

  fun findConversationsLazy(): LazyList<ConversationEntity> {
    return conversationQuery.findLazy()
  }

  fun observeConversation(conversationKey: String): LiveData<List<ConversationEntity>> {
    val query = boxStore.boxFor(ConversationEntity::class.java)
        .query().equal(ConversationEntity_.conversationKey, conversationKey).build()
    return ObjectBoxLiveData(query)
  }

  val allConversations: List<ConversationEntity>
    get() = conversationQuery.find()

  /**
   * Sorted by conversationSortKey descending, with updateTime descending breaking ties;
   * allConversations, findConversationsLazy and conversations all share this one query and
   * ordering.
   */
  private val conversationQuery: Query<ConversationEntity> =
    boxStore.boxFor(ConversationEntity::class.java)
        .query()
        .orderDesc(
            ConversationEntity_.conversationSortKey).orderDesc(ConversationEntity_.updateTime).build()

  /**
   * Backed by the shared query, so observers see conversations in the same order as
   * allConversations.
   */
  override val conversations: LiveData<List<ConversationEntity>> = ObjectBoxLiveData(conversationQuery)

  override fun findMessage(messageId: Long): MessageEntity? {
    return boxStore.boxFor(
        MessageEntity::class.java)
        .query()
        .equal(MessageEntity_.messageId, messageId)
        .build().find().firstOrNull()
  }

  fun removeAllConversations() {
    reducer.reduce(RemoveAllConversationAction(mutex))
  }

  fun removeConversation(conversationKey: String) {
    reducer.reduce(RemoveConversationAction(conversationKey, mutex))
  }

  fun removeMessage(messageId: Long) {
    reducer.reduce(RemoveMessageAction(messageId, mutex))
  }

    private class ImDispatcherThreadFactory : ThreadFactory {
        /**
         * Every thread this factory creates gets the same fixed name.
         */
        override fun newThread(r: Runnable): Thread {
            return java.lang.Thread(r, "soulmatch-im-thread")
        }
    }
}
