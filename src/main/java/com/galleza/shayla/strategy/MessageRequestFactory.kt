/*
 * Builds a deferred fetch of one conversation's messages: calling the returned lambda starts a
 * RetrofitManager request and returns its Job. A response with errorCode 0 goes to the success
 * handler, while other codes and exceptions report NETWORK_ERROR through strategyCallback. On
 * success the raw messages become beans and are handed to successBack. They are then written into
 * ImCenter's conversation and indexed in the search repository on IO, and IDLE is reported. An
 * empty result still reports NETWORK_ERROR.
 */
package com.galleza.shayla.strategy

import com.galleza.shayla.ImCenter
import com.galleza.shayla.StrategyStatus
import com.galleza.shayla.bean.ConversationContactType
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.bean.MessageType
import com.galleza.shayla.http.ApiV2MessageFetchBean
import com.galleza.shayla.http.ApiV2MessageFetchParam
import com.galleza.shayla.http.MessageFetchType
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.repository.utils.runOnIO
import com.cynorex.network.RetrofitManager
import app.api.MessageService
import app.timeline.convert.MessageConverter
import lib.search.SearchRepository
import kotlinx.coroutines.Job

object MessageRequestFactory {
    operator fun invoke(
        userId: Int,
        repo: SearchRepository,
        versionId: Long,
        fetchType: MessageFetchType,
        strategyCallback: ((StrategyStatus) -> Unit)?,
        successBack: ((List<MessageBean>) -> Unit)?
    ): () -> Job {
        val taskSuccessCall: (ApiV2MessageFetchBean) -> Unit = { body ->
            if (body.msgs.isNullOrEmpty()) {
                //没有刷出新的数据
                strategyCallback?.invoke(StrategyStatus.NETWORK_ERROR)
                // An empty result gives an empty list only when the user is not official, a null
                // user included; official users get no successBack call.
                val bean = UserModelRepositoryGlue.getInstance(userId).getUser()
                if (bean?.official != 1) {
                    successBack?.invoke(arrayListOf())
                }
            } else {
                val beans = body.msgs.map { MessageConverter.fromRaw(it) }
                // && binds tighter than ||, so this is (BACKWORD and no more pages) or (FORWORD
                // with at most 20 messages); e.g. FORWORD returning 15 messages takes this branch.
                val displays = if (fetchType == MessageFetchType.BACKWORD && !body.hasMore() || fetchType == MessageFetchType.FORWORD && body.msgs.size <= 20) {
                    val bean = UserModelRepositoryGlue.getInstance(userId).getUser()
                    // Both results hold the same beans; non-official users receive a new ArrayList
                    // instance rather than the mapped list itself.
                    if (bean?.official != 1) ArrayList(beans) else beans
                } else {
                    beans
                }
                successBack?.invoke(displays)
                val updateMessages = beans.map { MessageConverter.toEntity(it) }
                // The block edits the stored conversation in place and returns true.
                ImCenter.updateConversationById(userId, updateBlock = { val conv = this
                    conv.messages.removeAll {
                        // Keeps only a message whose id equals the negated userId (userId 42 keeps
                        // id -42); all others are replaced by the fetched entities.
                        it.messageId != -userId.toLong()
                    }
                    conv.messages.addAll(updateMessages)
                    if (fetchType == MessageFetchType.FORWORD) {
                        // Only FORWORD updates the preview, using the highest-sortKey bean that is
                        // neither deleted nor TIPS, together with its updateTime.
                        beans.sortedWith(MessageSortKeyComparator())
                            .lastOrNull { !it.isDel && it.type != MessageType.TIPS.value }
                            ?.let { bean ->
                                val message =
                                    updateMessages.first { it.messageId == bean.msgId }
                                conv.lastMessage.target = message
                                conv.updateTime = bean.updateTime
                            }
                    }
                    return@updateConversationById true
                })
                // Beans with no search entity are skipped by mapNotNull.
                runOnIO {
                    repo.insertAll(*beans.mapNotNull { MessageConverter.toSearchEntity(it) }.toTypedArray())
                }
                //success
                strategyCallback?.invoke(StrategyStatus.IDLE)
            }
        }
        val taskFailCall: (ApiV2MessageFetchBean) -> Unit = {
            //error
            strategyCallback?.invoke(StrategyStatus.NETWORK_ERROR)
        }
        val taskError: (Exception) -> Unit = {
            //error
            strategyCallback?.invoke(StrategyStatus.NETWORK_ERROR)
        }
        val matched: (ApiV2MessageFetchBean) -> Boolean = { it.errorCode == 0 }
        // Nothing is sent until the lambda is invoked, and each call issues a new request with the
        // same parameters.
        return {
            RetrofitManager.request(MessageService::class.java, call = {
                fetchMessages(
                    ApiV2MessageFetchParam(
                        userId = userId,
                        versionId = versionId,
                        type = fetchType.value,
                        contactType = ConversationContactType.NORMAL.value
                    )
                )
            }, onSuccess = taskSuccessCall, onError = taskFailCall, onException = taskError, validator = matched)
        }
    }
}
