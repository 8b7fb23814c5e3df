/*
 * Keeps a local list of group chat messages and sends new text, image and gift messages through
 * the chat group API, setting changed whenever the list or one of its entries is edited. Each send
 * runs on GlobalScope: beforeSend builds the content on an IO thread (for images, from the image
 * cache or a synchronous upload), createMessage appends a local placeholder on the main thread,
 * and the request result either updates that placeholder or marks it failed with a tips text.
 * checkInterval gates sendText and sendImage through lastSendTime, and resendMessage uses
 * resendingMessages so the same message is not resent twice at once.
 */
package com.galleza.shayla.strategy

import androidx.core.util.component1
import androidx.core.util.component2
import com.galleza.shayla.toLogText
import com.galleza.shayla.base.CacheComponent
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.bean.GroupChatContent
import com.galleza.shayla.bean.GroupChatImageContent
import com.galleza.shayla.bean.GroupChatMessageType
import com.galleza.shayla.bean.GroupChatTipsContent
import com.galleza.shayla.bean.MessageStatus
import com.galleza.shayla.http.ApiChatGroupSendBean
import com.galleza.shayla.http.ApiChatGroupSendParam
import com.galleza.shayla.networkretrofit.UploadType
import com.galleza.shayla.util.getGson
import com.galleza.shayla.util.toJsonString
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.cynorex.network.RetrofitManager
import app.api.ChatGroupApi
import lib.app.core.image.ImageSizeUtil
import app.main.common.network.ResponseCallback
import app.net.result.ApiResult
import app.net.result.RequestFailure
import app.toast.ToastUtil
import app.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * maxCount is sent as the first field of every ApiChatGroupSendParam; intervalSeconds is the
 * minimum gap between sends that pass checkInterval.
 */
class GroupMessageStrategy(
    val maxCount: Int,
    private val intervalSeconds: Int
) {
    /**
     * 是否有本人发送的消息
     */
    var hasSenderMessage = false

    /**
     * 是否有新的消息需要处理
     */
    var changed = false
    /**
     * Time in milliseconds of the last send that passed checkInterval; starting at 0 lets the
     * first send through, and resendMessage compares it before and after sendImage to learn
     * whether the send was blocked.
     */
    private var lastSendTime = 0L

    /**
     * 本地消息列表
     */
    val localMessages = ArrayList<GroupChatBean>()

    /**
     * 本地重发中消息
     */
    private val resendingMessages = HashSet<GroupChatBean>()

    /**
     * Drops deleted messages; if none remain it only logs, leaving changed untouched. Unlike
     * addMessage, it never sets hasSenderMessage.
     */
    fun addMessages(messages: List<GroupChatBean>) {
        val filterMessages = messages.filterNot { it.isDel }
        if (filterMessages.isEmpty()) {
            Logger.info("message is del before: ${messages.map { it.msgId }} after: ${filterMessages.map { it.msgId }}".toLogText())
            return
        }
        changed = true
        this.localMessages.addAll(filterMessages)
    }

    /**
     * Deleted messages are ignored; a self-sent one also sets hasSenderMessage.
     */
    fun addMessage(message: GroupChatBean) {
        if (message.isDel) {
            Logger.info("message is del messageId: ${message.msgId}".toLogText())
            return
        }
        changed = true
        if (message.isSelfSent) {
            hasSenderMessage = true
        }
        this.localMessages += message
    }

    /**
     * 检查发送间隔，发送过快时提示用户
     */
    private fun checkInterval(): Boolean {
        // The comparison is strict: with intervalSeconds 3 and lastSendTime 10_000, a send passes
        // only when the clock is above 13_000.
        val check = System.currentTimeMillis() > lastSendTime + intervalSeconds * 1000
        if (!check) {
            ToastUtil.show("您说得太快了")
        }
        // lastSendTime moves only on a passing send, so blocked attempts do not extend the wait.
        if (check) {
            lastSendTime = System.currentTimeMillis()
        }
        return check
    }

    private fun createMessage(
        messageType: GroupChatMessageType,
        content: GroupChatContent,
        success: Boolean,
    ): GroupChatBean {
        val time = (System.currentTimeMillis() / 1000).toInt()
        // The id is the negated current time in milliseconds, while time holds seconds, e.g.
        // 1_700_000_000_123 ms gives id -1_700_000_000_123 and time 1_700_000_000.
        val msgId = -System.currentTimeMillis()
        return GroupChatBean(
            msgId,
            messageType.value,
            1,
            content.toJsonString(),
            time,
            time,
            (if (success) MessageStatus.LOCAL_SENDING else MessageStatus.LOCAL_FAIL).ordinal,
            0,
            0,
            0L,
            false,
            UserModel.EMPTY,
            UserModel.EMPTY,
        ).also {
            // The placeholder is appended even when success is false, so a failed upload still
            // shows as a LOCAL_FAIL entry.
            changed = true
            localMessages += it
        }
    }

    // --------------------------- 发送消息接口 ------------------------------ //

    /**
     * 根据消息id删除消息
     * @param msgId 消息id
     */
    fun removeByMsgId(msgId: Long) {
        // Only the first entry with this id is removed; changed stays as it was when none matches.
        localMessages.firstOrNull { it.msgId == msgId }?.let {
            localMessages.remove(it)
            changed = true
        }
    }

    /**
     * 发送图片消息
     * @param path      图片路径
     * @param callback  发送消息回调
     */
    fun sendImage(path: String, callback: ((ApiResult<ApiChatGroupSendBean>?) -> Unit)? = null) {
        // A blocked send returns here, so callback is never invoked.
        if (!checkInterval()) return
        sendMessage(GroupChatMessageType.IMAGE, sendCallback = callback, beforeSend = {
            val image = CacheComponent.imageCache.findByPath(path)
            if (image != null) {
                Logger.info("sendImage path(cached): $path, ${image.url}".toLogText())
                var content: GroupChatContent
                with(image) {
                    content = GroupChatContent(
                        imageContent = GroupChatImageContent(path, width, height, url),
                        tipsContent = GroupChatTipsContent(),
                    )
                }
                // A cache hit reuses the stored size and url and reports success without
                // uploading.
                return@sendMessage true to content
            }
            val upload = UploadType.IMAGE.uploadSync(path, null)
            val (width, height) = ImageSizeUtil.getImageSize(path)
            val imageUrl = upload?.url ?: ""
            val uploadSuccess = upload?.isSuccess ?: false
            // 图片上传日志
            Logger.info("sendImage path(upload): $path, success: $uploadSuccess".toLogText())
            // 上传成功后添加缓存
            if (uploadSuccess) {
                // Saving to the cache runs in the background; any exception from saveImage is
                // swallowed so it cannot affect the send.
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        CacheComponent.imageCache.saveImage(
                            path,
                            width,
                            height,
                            imageUrl,
                        )
                    } catch (e: Exception) {
                    }
                    // 缓存完成后切回主线程，无需处理结果
                    GlobalScope.launch(Dispatchers.Main) { }
                }
            }
            val content = GroupChatContent(
                imageContent = GroupChatImageContent(path, width, height, imageUrl),
                tipsContent = if (uploadSuccess) {
                    GroupChatTipsContent()
                } else {
                    // A failed upload still yields content, but beforeSend returns false, so
                    // sendMessage stores this tip in a LOCAL_FAIL placeholder and makes no
                    // request.
                    GroupChatTipsContent("图片上传失败，请重试")
                },
            )
            uploadSuccess to content
        })
    }

    /**
     * 发送文本消息
     * @param content   消息内容
     * @param callback  发送消息回调
     */
    fun sendText(content: GroupChatContent, callback: ((ApiResult<ApiChatGroupSendBean>?) -> Unit)?) {
        if (!checkInterval()) return
        sendMessage(GroupChatMessageType.TEXT, callback, beforeSend = { true to content })
    }

    /**
     * 重发消息
     * @param message   重发的消息内容
     */
    fun resendMessage(message: GroupChatBean) {
        Logger.info("GroupChatMessageStrategy resendMessage content: ${message.content}".toLogText())
        // The callback below takes the message out of resendingMessages once the request
        // completes, so repeated taps meanwhile are ignored.
        if (resendingMessages.contains(message)) return
        resendingMessages.add(message)
        // Kept so a blocked image resend can put the message back at its old position; it is -1
        // when the message is not in the list.
        val oldIndex = localMessages.indexOf(message)
        val remove = localMessages.remove(message)
        if (!remove) Logger.error("GroupChatMessageStrategy localMessageList does not has resendMessage".toLogText())
        val callback: (ApiResult<ApiChatGroupSendBean>?) -> Unit = {
            resendingMessages.remove(message)
        }
        val json = message.content
        // Unparsable JSON gives null content, which each branch below handles differently.
        val content = try {
            getGson().fromJson(json, GroupChatContent::class.java)
        } catch (e: Exception) {
            if (InkeConfig.isDebugPkg) {
                Logger.error(e.toString())
            }
            null
        }
        if (content == null) Logger.error("resendMessage content can not serialization content: $json".toLogText())
        // Clears the failure tip left by an earlier attempt so it is not sent again.
        content?.tipsContent?.apply {
            this.content = ""
            this.highlights = emptyList()
        }
        if (message.type == GroupChatMessageType.IMAGE.value) {
            val fileUrl = content?.imageContent?.url
            // A blank url means the earlier upload never succeeded, so the image goes through
            // sendImage again, including the interval check and a new upload.
            if (fileUrl.isNullOrBlank()) {
                val localUrl = content?.imageContent?.localUrl ?: ""
                // checkInterval changes lastSendTime only when the send passes, so an unchanged
                // value after sendImage returns means it was blocked.
                val sentAt = lastSendTime
                sendImage(path = localUrl, callback = callback)
                if (lastSendTime == sentAt) {
                    // The send interval blocked the send, so the old message is kept for a later retry.
                    resendingMessages.remove(message)
                    // Only restores when the removal succeeded, which also keeps oldIndex from
                    // being -1.
                    if (remove) {
                        localMessages.add(oldIndex, message)
                        changed = true
                    }
                }
            } else {
                // Reaching this branch means the url was non-blank, which requires content to have
                // parsed, so the non-null assertion holds.
                sendMessage(type = GroupChatMessageType.IMAGE, sendCallback = callback, beforeSend = { true to content!! })
            }
        } else {
            // Every non-image type is resent as TEXT, and unparsable content falls back to an
            // empty GroupChatContent.
            sendMessage(
                type = GroupChatMessageType.TEXT,
                sendCallback = callback,
                beforeSend = { true to (content ?: GroupChatContent()) }
            )
        }
    }

    /**
     * Sends a new gift message with the content of an earlier one.
     */
    fun resendGift(message: GroupChatBean) {
        // Skips checkInterval and passes no callback; the content comes from the earlier message's
        // parsedContent.
        sendMessage(GroupChatMessageType.GIFT, null) { true to message.parsedContent }
    }

    /**
     * Also called directly, so it has no interval check of its own; beforeSend runs on the IO
     * thread and may block, as the image upload does.
     */
    fun sendMessage(
        type: GroupChatMessageType,
        sendCallback: ((ApiResult<ApiChatGroupSendBean>?) -> Unit)?,
        beforeSend: () -> Pair<Boolean, GroupChatContent>,
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // Set before any other step, so it is true even when beforeSend later fails.
            hasSenderMessage = true
            val (success, content) = beforeSend()
            // The placeholder is created and appended to localMessages on the main thread, and the
            // request waits until it exists so onSuccess and onSendFailure can edit it.
            val localMessage = withContext(Dispatchers.Main) {
                createMessage(messageType = type, content = content, success = success)
            }
            // A failed beforeSend leaves the LOCAL_FAIL placeholder and sends nothing, so
            // sendCallback is not invoked.
            if (!success) return@launch
            with(RetrofitManager) {
                request(
                    api = ChatGroupApi::class.java,
                    call = {
                        val body = ApiChatGroupSendParam(
                            maxCount,
                            type.value,
                            content,
                            content.refs,
                        )
                        sendMessage(body)
                    },
                    onSuccess = { result ->
                        result.data?.msg?.let {
                            changed = true
                            // The server's copy of the message is applied to the local placeholder
                            // in place, keeping its position in the list.
                            localMessage.changeInfo(it)
                        }
                    },
                    onComplete = ResponseCallback { result: ApiResult<ApiChatGroupSendBean>? ->
                        sendCallback?.invoke(result)
                        // sendCallback has already run for every outcome; only code 0 counts as
                        // success, and a null result or any other code goes to onSendFailure.
                        if (result != null && result.code == 0) {
                            Logger.info("GroupChatMessageStrategy message send success".toLogText())
                        } else {
                            // 发送失败（设置失败提示信息并发送失败）
                            onSendFailure(result, content, localMessage)
                        }
                    },
                    errorType = RequestFailure::class.java,
                )
            }
        }
    }

    /**
     * Marks a placeholder as failed after a request whose result was null or had a non-zero code.
     */
    private fun onSendFailure(
        result: ApiResult<ApiChatGroupSendBean>?,
        content: GroupChatContent,
        message: GroupChatBean
    ) {
        Logger.info("GroupChatMessageStrategy message send fail".toLogText())
        // 发送失败（设置失败提示信息并发送失败）
        val msg = result?.data?.msg
        // A null result gets the network tip; otherwise the server's own tipsContent is preferred,
        // falling back to the same text.
        if (result == null) {
            content.tipsContent = GroupChatTipsContent("当前网络不可用，请检查网络设置")
        } else {
            content.tipsContent = msg?.chatContent?.tipsContent ?: GroupChatTipsContent("当前网络不可用，请检查网络设置")
        }
        // The tip is written back into the stored JSON, which resendMessage later parses and
        // clears before sending again.
        message.apply {
            this.content = content.toJsonString()
            this.messageStatus = MessageStatus.LOCAL_FAIL.ordinal
            this.change = true
        }
        changed = true
    }
}
