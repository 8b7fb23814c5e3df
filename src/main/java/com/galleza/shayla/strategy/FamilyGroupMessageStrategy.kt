/*
 * Keeps an in-memory list of one family group's chat messages and sends text and image messages to
 * the server. sendText and sendImage first pass a cooldown check. sendMessage then builds the
 * content on an IO coroutine, creates a local placeholder message, and calls the chat group API
 * only when content building succeeded. The server reply either copies the server message into the
 * placeholder or marks the placeholder failed with a tip. Most list and message changes set
 * hasUpdate, and messages that can be shown also replace the stored "family" conversation entry.
 */
package com.galleza.shayla.strategy

import app.api.ChatGroupApi
import lib.app.core.image.ImageSizeUtil
import app.main.common.network.ResponseCallback
import app.timeline.convert.MessageConverter
import app.log.Logger
import app.toast.ToastUtil
import com.galleza.shayla.ImCenter
import com.galleza.shayla.base.CacheComponent
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.bean.GroupChatContent
import com.galleza.shayla.bean.GroupChatImageContent
import com.galleza.shayla.bean.GroupChatMessageType
import com.galleza.shayla.bean.GroupChatTipsContent
import com.galleza.shayla.bean.MessageStatus
import com.galleza.shayla.formatLog
import com.galleza.shayla.http.ApiChatGroupSendBean
import com.galleza.shayla.http.ApiChatGroupSendParam
import com.galleza.shayla.networkretrofit.UploadType
import com.galleza.shayla.util.getGson
import com.galleza.shayla.util.toJsonString
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.net.result.ApiResult
import app.net.result.RequestFailure

/**
 * familyId is sent as the group_id of every request, and sendIntervalSec is the minimum gap
 * between cooldown-checked sends.
 */
class FamilyGroupMessageStrategy(
    val familyId: Int,
    private val sendIntervalSec: Int,
) {

    /**
     * Messages are appended in arrival order. Local placeholders are added later on the main
     * thread, not at the moment they are created.
     */
    val messageList = arrayListOf<GroupChatBean>()
    /**
     * Epoch milliseconds of the last send that checkSendCooldown allowed. It starts at 0, so the
     * first checked send passes.
     */
    private var lastSendTime = 0L

    /**
     * Messages whose resend is still in flight, so a second resend of the same message is ignored
     * until the callback clears it.
     */
    private val resendingMessages = hashSetOf<GroupChatBean>()

    /**
     * Set to true on changes. It is never set back to false in this class.
     */
    var hasUpdate = false

    var hasSelfSent = false // 是否发送过消息

    private fun createLocalMessage(
        messageType: GroupChatMessageType,
        content: GroupChatContent,
        hasPreSendSuccess: Boolean
    ): GroupChatBean {
        // Epoch seconds, used for both send_time and message_time.
        val time = (System.currentTimeMillis() / 1000).toInt()
        // msgId is the negated current millisecond time, so placeholders get negative ids that
        // differ unless two are created in the same millisecond.
        return GroupChatBean(
            msgId = -System.currentTimeMillis(),
            type = messageType.value,
            t = 1,
            content = content.toJsonString(),
            send_time = time,
            message_time = time,
            messageStatus = if (hasPreSendSuccess) {
                MessageStatus.LOCAL_SENDING
            } else {
                // LOCAL_FAIL is used when beforeSend reported failure, and in that case
                // sendMessage sends no request.
                MessageStatus.LOCAL_FAIL
            }.ordinal,
            0,
            0,
            0L,
            false,
            UserModel.EMPTY,
            UserModel.EMPTY,
        ).also {
            // Set right away, even though the message only joins messageList once the main-thread
            // coroutine runs.
            hasUpdate = true
        }.also {
            // The message is listed on the main thread, where the list is read and changed.
            GlobalScope.launch(Dispatchers.Main) {
                // Until this runs, findMessageById cannot find the placeholder that was just
                // returned.
                messageList.add(it)
                hasUpdate = true
            }
        }
    }

    fun addMessage(message: GroupChatBean) {
        Logger.info(formatLog("familyGroupMessageStrategy addMessage messageId: ${message.msgId}"))
        // Deleted messages are dropped without setting hasUpdate or touching the conversation.
        if (message.isDel()) {
            Logger.info(formatLog("message is del messageId: ${message.msgId}"))
            return
        }
        hasUpdate = true
        if (message.isSentBySelf) {
            hasSelfSent = true
        }
        messageList.add(message)

        // Only the single-message path writes to the conversation; addMessages does not.
        saveToDb(message)
    }

    fun addMessages(messages: MutableList<GroupChatBean>) {
        Logger.info(formatLog("familyGroupMessageStrategy addMessage messageId: ${messages.map { it.msgId }}"))
        val unDelList = messages.filter { !it.isDel() }
        Logger.info(formatLog("message is del unDelMessage: ${unDelList.map { it.msgId }}"))
        // If every message was deleted, or the list was empty, nothing changes and hasUpdate stays
        // as it was.
        if (unDelList.isEmpty()) {
            return
        }
        hasUpdate = true
        // Appends without checking for duplicate ids.
        messageList.addAll(unDelList)
    }

    fun findMessageById(messageId: Long): GroupChatBean? {
        // Linear scan that returns the first match, or null when the id is absent.
        return messageList.firstOrNull { it.msgId == messageId }
    }

    fun changeMessage(messageId: Long, block: (GroupChatBean) -> Unit) {
        Logger.info(formatLog("familyGroupMessageStrategy changeMessage messageId: $messageId"))
        // When the id is not found, block is not run. When it is found, the message is flagged
        // changed, but hasUpdate is not set.
        findMessageById(messageId)?.also {
            block(it)
            it.setChange(true)
        }
    }

    private fun saveToDb(localMessage: GroupChatBean) {
        if (!localMessage.canShowOut()) {
            return
        }
        // The lambda clears the conversation's messages, so only this message is kept there and it
        // becomes the last message.
        ImCenter.updateConversation("family") {
            messages.clear()
            val msg = MessageConverter.toMessageEntity(localMessage)
            messages.add(msg)
            lastMessage.target = msg
            true
        }
    }

    fun resendMessage(message: GroupChatBean) {
        Logger.info(formatLog("GroupChatMessageStrategy resendMessage content: ${message.content}"))
        // Uses set membership, so a repeat call for the same message during a pending resend does
        // nothing.
        if (resendingMessages.contains(message)) {
            return
        }
        resendingMessages.add(message)
        // The index is recorded before removal, so that an image resend blocked by the cooldown
        // can put the message back in the same place.
        val oldIndex = messageList.indexOf(message)
        // The old entry is removed because the send creates a new placeholder. If it is missing,
        // the error is only logged and the resend goes ahead.
        if (!messageList.remove(message)) {
            Logger.error(formatLog("GroupChatMessageStrategy localMessageList does not has resendMessage"))
        }
        // sendMessage calls this from onComplete, which clears the in-flight guard.
        val callback = fun(_: ApiResult<ApiChatGroupSendBean>?) {
            resendingMessages.remove(message)
        }

        val content: String = message.content
        // Content that cannot be parsed gives null instead of throwing.
        val contentBean: GroupChatContent? = try {
            getGson().fromJson(content, GroupChatContent::class.java)
        } catch (e: Exception) {
            if (InkeConfig.isDebugPkg) {
                Logger.error(e.toString())
            }
            null
        }

        if (contentBean == null) {
            Logger.error(formatLog("resendMessage content can not serialization content: $content"))
        }

        // Clears the old failure tip text and highlights so they are not sent again.
        contentBean?.tipsContent?.apply {
            this.content = ""
            highlights = emptyList()
        }

        // An image with no uploaded url is uploaded again through sendImage, which applies the
        // cooldown. An image with a url is sent again directly, without the cooldown check.
        if (message.type == GroupChatMessageType.IMAGE.value) {
            val imageContent = contentBean?.imageContent
            val url = imageContent?.url
            if (url.isNullOrBlank()) {
                val localPath = imageContent?.localUrl ?: ""
                // checkSendCooldown changes lastSendTime only when it allows a send, so an
                // unchanged value means the send was blocked.
                val sendTimeBefore = lastSendTime
                sendImage(localPath, callback)
                if (lastSendTime == sendTimeBefore) {
                    // The cooldown blocked the send, so the old message is kept for a later retry.
                    resendingMessages.remove(message)
                    // oldIndex is -1 when the message was not in the list, and in that case
                    // nothing is put back.
                    if (oldIndex >= 0) {
                        messageList.add(oldIndex, message)
                    }
                }
            } else {
                sendMessage(GroupChatMessageType.IMAGE, callback) {
                    true to contentBean!!
                }
            }
        } else {
            sendMessage(GroupChatMessageType.TEXT, callback) {
                // Text content that could not be parsed is sent as an empty GroupChatContent.
                val value = contentBean ?: GroupChatContent()
                true to value
            }
        }
    }

    fun removeMessage(messageId: Long) {
        // An unknown id does nothing.
        messageList.firstOrNull { it.msgId == messageId }?.also {
            messageList.remove(it)
            hasUpdate = true
        }
    }

    fun sendImage(
        path: String,
        callback: ((ApiResult<ApiChatGroupSendBean>?) -> Unit)? = null
    ) {
        // A blocked send shows a toast and returns without creating a placeholder or calling the
        // callback.
        if (!checkSendCooldown()) {
            return
        }
        sendMessage(GroupChatMessageType.IMAGE, callback) {
            // On a cache hit, the stored url and size are reused with no upload, and the result
            // counts as success.
            val cache = CacheComponent.imageCache.findByPath(path)
            if (cache != null) {
                Logger.info(formatLog("sendImage path(cached): $path, ${cache.url}"))

                val imageContent =
                    GroupChatImageContent(
                        localUrl = path,
                        width = cache.width,
                        height = cache.height,
                        url = cache.url
                    )
                val tipsContent = GroupChatTipsContent()

                val content = GroupChatContent(
                    imageContent = imageContent,
                    tipsContent = tipsContent,
                )

                true to content
            } else {
                // This upload blocks, which is fine because beforeSend runs on the IO coroutine. A
                // null result gives an empty url and counts as failure.
                val uploadResult = UploadType.IMAGE.uploadSync(path, null)
                val size = ImageSizeUtil.getImageSize(path)
                val width = size.first
                val height = size.second
                val url = uploadResult?.url ?: ""
                val success = uploadResult?.isSuccess ?: false
                Logger.info(formatLog("sendImage path: $path, success: $success"))
                if (success) {
                    // Caching the upload runs in the background, so a caching failure cannot
                    // affect the send.
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            CacheComponent.imageCache.saveImage(path, width, height, url)
                        } catch (e: Exception) {
                            // caching the uploaded image is best effort
                        }
                        GlobalScope.launch(Dispatchers.Main) {
                        }
                    }
                }

                val imageContent =
                    GroupChatImageContent(
                        localUrl = path,
                        width = width,
                        height = height,
                        url = url
                    )
                // On failure, the tip explains the problem, and the placeholder is created as
                // LOCAL_FAIL.
                val tipsContent = if (success) {
                    GroupChatTipsContent()
                } else {
                    GroupChatTipsContent(
                        content = "图片上传失败，请重试"
                    )
                }

                val content = GroupChatContent(
                    imageContent = imageContent,
                    tipsContent = tipsContent,
                )

                // When success is false, sendMessage creates a failed placeholder and sends
                // nothing.
                success to content
            }
        }
    }

    fun sendText(
        content: GroupChatContent,
        callback: ((ApiResult<ApiChatGroupSendBean>?) -> Unit)?
    ) {
        if (!checkSendCooldown()) {
            return
        }
        sendMessage(GroupChatMessageType.TEXT, callback) {
            true to content
        }
    }

    fun checkSendCooldown(): Boolean {
        // Example: with an interval of 3 s and the last send at 10_000 ms, a send is allowed only
        // once now is greater than 13_000. At exactly 13_000 it is still blocked.
        val canSend = System.currentTimeMillis() > lastSendTime + sendIntervalSec * 1000
        if (!canSend) {
            ToastUtil.show("您说得太快了")
        }
        if (canSend) {
            // Only allowed sends move the timestamp, so blocked attempts do not lengthen the wait.
            lastSendTime = System.currentTimeMillis()
        }
        return canSend
    }

    fun sendMessage(
        type: GroupChatMessageType,
        sendCallback: ((ApiResult<ApiChatGroupSendBean>?) -> Unit)?,
        beforeSend: () -> Pair<Boolean, GroupChatContent>,
    ) {
        // Runs on IO because beforeSend may upload a file.
        GlobalScope.launch(Dispatchers.IO) {
            hasSelfSent = true
            // Content is built first so that the placeholder carries it and its success flag
            // decides the placeholder status.
            val (hasPreSendSuccess, content) = beforeSend()
            val pendingMessage =
                createLocalMessage(type, content, hasPreSendSuccess)
            if (hasPreSendSuccess) {
                RetrofitManager.request(
                    ChatGroupApi::class.java,
                    {
                        sendMessage(
                            ApiChatGroupSendParam(
                                group_id = familyId,
                                type = type.value,
                                content_ = content,
                                refs = content.getRefs()
                            )
                        )
                    },
                    onSuccess = { result ->
                        result.data?.msg?.also { newMessage ->
                            hasUpdate = true
                            // The placeholder takes on the server message's info, and the server
                            // message then replaces the conversation entry.
                            pendingMessage.changeInfo(newMessage)
                            saveToDb(newMessage)
                        }
                    },
                    onComplete = ResponseCallback {
                        // The caller's callback runs first, on both success and failure, before
                        // the placeholder is changed.
                        sendCallback?.invoke(it)
                        // A null result or any non-zero code counts as failure. The tip comes from
                        // the server message's parsed content, or falls back to the network tip.
                        if (it?.code != 0) {
                            Logger.info(formatLog("GroupChatMessageStrategy message send fail"))
                            if (it == null) {
                                content.tipsContent = GroupChatTipsContent(
                                    "当前网络不可用，请检查网络设置",
                                )
                            } else {
                                content.tipsContent = it.data?.msg?.parsedContent?.tipsContent ?: kotlin.run {
                                    GroupChatTipsContent(
                                        "当前网络不可用，请检查网络设置",
                                    )
                                }
                            }
                            // The content is re-serialised so the stored JSON includes the new
                            // tip, then the placeholder is marked failed and flagged changed.
                            pendingMessage.content = content.toJsonString()
                            pendingMessage.messageStatus = MessageStatus.LOCAL_FAIL.ordinal
                            pendingMessage.setChange(true)
                            hasUpdate = true
                        } else {
                            Logger.info(formatLog("GroupChatMessageStrategy message send success"))
                        }
                    },
                    errorType = RequestFailure::class.java,
                )
            }
        }
    }
}
