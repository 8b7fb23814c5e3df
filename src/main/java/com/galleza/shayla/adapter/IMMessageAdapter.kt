/*
 * Feeds the older chat screen's RecyclerView from an AsyncListDiffer, picking a holder per message
 * type and direction. Click codes from holders are dispatched through actionHandlers, which mostly
 * hide the input panel, stop audio and call back into IMMessageListActivity or MessageStrategy.
 * Voice rows share one VoicePlayerUtils and one background Handler thread, which setOwnerState
 * stops or tears down. Binding near the top of a long list asks loadHistoryAction for older
 * messages.
 */
package com.galleza.shayla.adapter

import android.os.Handler
import android.util.SparseArray
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.base.common.viewholder.AudioMessageViewHolder
import app.crash.ImageItem
import app.log.Logger
import app.voice.VoicePlayerUtils
import com.didiglobal.booster.instrument.ShadowHandlerThread
import com.didiglobal.booster.instrument.ShadowThread
import com.galleza.shayla.IKPhotoPresent
import com.galleza.shayla.IMMessageListActivity
import com.galleza.shayla.RechargePageShow
import com.galleza.shayla.RouterComponent
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.bean.MessageType
import com.galleza.shayla.strategy.MessageStrategy
import com.galleza.shayla.view.MessageActionDialog
import com.galleza.shayla.view.MessageImageView
import com.galleza.shayla.view_holder.IMMessageViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The message list of the older chat screen. Rows bind on attach, like IMMessageNewAdapter; the
 * actions route back to IMMessageListActivity.
 */
class IMMessageAdapter(
    val chatId: Int,
    val activity: IMMessageListActivity,
    private val loadHistoryAction: () -> Unit
) : RecyclerView.Adapter<IMMessageViewHolder>() {

    /**
     * Diffing runs off the main thread; differ.currentList, not the caller's list, is what
     * positions refer to.
     */
    private val differ = AsyncListDiffer(this, MessageDiffCallback())
    /**
     * Created and started on first access of worker; quitting it in setOwnerState(4) is final
     * because the lazy value is never rebuilt.
     */
    private val thread by lazy {
        ShadowHandlerThread("AudioPlayer-Thread", "\u200bcom.galleza.shayla.adapter.IMMessageAdapter\$thread\$2").apply {
            ShadowThread.setThreadName(this, "\u200bcom.galleza.shayla.adapter.IMMessageAdapter\$thread\$2")
            start()
        }
    }
    private val worker by lazy { Handler(thread.looper) }
    /**
     * Handlers keyed by single-bit codes from 1 to 1024, handed to each holder in bindMessage.
     */
    private val actionHandlers = SparseArray<(MessageBean) -> Unit>()
    private val audioPlayer = VoicePlayerUtils()

    init {
        actionHandlers.put(1) {
            Logger.d("IMMessageAdapter.onAvatarClick():${it.content}")
            activity.hideInputPanel()
            audioPlayer.stop()
            UserInfoActivity.Builder(activity, it.senderUserId).start()
        }
        actionHandlers.put(2) {
            Logger.d("IMMessageAdapter.onStatusClick():${it.content}")
            activity.hideInputPanel()
            audioPlayer.stop()
            MessageStrategy.instance.find(chatId)?.handleStatusClick(it)
        }
        actionHandlers.put(4) {
            Logger.d("IMMessageAdapter.onContentClick():${it.content}")
            activity.hideInputPanel()
            audioPlayer.stop()
            when (it.type) {
                MessageType.IMAGE.value -> {
                    val view = MessageImageView(activity)
                    // The viewer gets every image message of the chat, so the tapped one is
                    // located by its index among them; if indexOf misses, viewing starts at the
                    // first image.
                    val messages = (MessageStrategy.instance.find(chatId)?.getMessages() ?: emptyList()).filter { m -> m.type == MessageType.IMAGE.value }
                    val originIndex = messages.indexOf(it)
                    val dataList = ArrayList<ImageItem>().apply {
                        messages.forEach { message ->
                            val imageContent = message.getParsedContent().image_content
                            val url = if (imageContent.url.isBlank()) imageContent.localUrl else imageContent.url
                            add(ImageItem().apply {
                                setUrl(url)
                                setMessageId(message.msgId.toString())
                            })
                        }
                    }
                    IKPhotoPresent().apply {
                        attach(activity, view)
                        setSaveEnabled(true)
                        setData(dataList, if (originIndex >= 0) originIndex else 0)
                        show()
                    }
                }
                MessageType.GIFT.value, MessageType.LUCK_GIFT.value -> {
                    activity.showGiftReSendDialog(it.getParsedContent().giftContent.toGiftBean(), it.isSentByMe())
                }
                MessageType.PUSH_JUMP.value, MessageType.PUSH_JUMP_PIC.value -> {
                    val jumpUrl = it.getParsedContent().pushJumpContent.jumpUrl
                    // Routed from whatever activity is on top; with none, the tap does nothing.
                    val currentTop = AppStateComponent.instance.getCurrentActivity()
                    if (currentTop != null) {
                        RouterComponent.instance.route(currentTop, jumpUrl, false)
                    }
                }
            }
            Unit
        }
        actionHandlers.put(16) {
            Logger.d("IMMessageAdapter.onContentLongClick():${it.content}")
            // INFO_CARD messages get no long-press menu.
            if (it.type != MessageType.INFO_CARD.value) {
                activity.hideInputPanel()
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    // Waits 200 ms after hiding the input panel before showing the dialog; the
                    // coroutine is tied to the activity's lifecycleScope, so it is dropped if the
                    // activity is destroyed first.
                    delay(200)
                    MessageActionDialog.Builder(activity, chatId, it).build().show()
                }
            }
        }
        actionHandlers.put(8) {
            activity.hideInputPanel()
            if (!it.hasRead()) {
                MessageStrategy.instance.find(chatId)?.markRead(it)
            }
        }
        actionHandlers.put(32) {
            activity.checkLinkType(0)
        }
        actionHandlers.put(64) {
            activity.inviteUserVerify()
        }
        actionHandlers.put(128) {
            activity.checkLinkType(1)
        }
        actionHandlers.put(256) {
            RechargePageShow("im_msg").send()
            activity.showChargeDialog("im_msg")
        }
        actionHandlers.put(512) {
            activity.openWebLink()
        }
        actionHandlers.put(1024) {
            activity.hideInputPanel()
            audioPlayer.stop()
            UserInfoActivity.Builder(activity, it.receiverUserId).start()
        }
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun getItemViewType(position: Int): Int {
        val message = differ.currentList[position]
        // The sign carries direction: a type of 3 gives view type 3 when sent by me and -3 when
        // received.
        return if (message.isSentByMe()) message.type else -message.type
    }

    override fun onBindViewHolder(holder: IMMessageViewHolder, position: Int) {
        // Binding any of the first five rows of a list over 20 messages asks for history, e.g.
        // position 2 of 30; this can fire on each such bind.
        if (position < 5 && differ.currentList.size > 20) {
            loadHistoryAction.invoke()
        }
        // Content is bound in onViewAttachedToWindow; a rebind of a view that is already attached
        // gets no new attach call, so it is forwarded here.
        if (holder.itemView.isAttachedToWindow) {
            onViewAttachedToWindow(holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IMMessageViewHolder {
        val config = IMMessageViewHolder.getConfig()
        // Unknown view types fall back to the text holder of the same direction, flagged
        // supportType = false.
        return config.get(viewType)?.create(parent)
            ?: (if (viewType > 0) config[MessageType.TEXT.value] else config[-MessageType.TEXT.value]).create(parent).apply {
                supportType = false
            }
    }

    /**
     * 3 stops playback; 4 drops pending worker tasks, quits the thread and releases the player, so
     * 4 must be the last call.
     */
    fun setOwnerState(state: Int) {
        when (state) {
            3 -> audioPlayer.stop()
            4 -> {
                worker.removeCallbacksAndMessages(null)
                thread.quitSafely()
                audioPlayer.release()
            }
        }
    }

    override fun onViewAttachedToWindow(holder: IMMessageViewHolder) {
        val position = holder.adapterPosition
        if (position >= 0 && position < itemCount) {
            // The position is kept in the tag so the detach call can find the same message.
            holder.itemView.tag = position
            val viewHolder = holder.bindMessage(differ.currentList[position], actionHandlers)
            // Voice rows all share this adapter's one player and worker.
            if (viewHolder is AudioMessageViewHolder) {
                viewHolder.audioPlayer = audioPlayer
                viewHolder.worker = worker
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: IMMessageViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val pos = holder.itemView.tag as? Int ?: -1
        // The tag may be stale after the list changed; when it is out of range the holder is
        // unbound with an empty MessageBean.
        if (pos >= 0 && pos < differ.currentList.size) {
            holder.unbindMessage(differ.currentList[pos])
        } else {
            holder.unbindMessage(MessageBean())
        }
    }

    override fun onViewRecycled(holder: IMMessageViewHolder) {
        super.onViewRecycled(holder)
        holder.unbindContent()
    }

    fun setMessages(list: List<MessageBean>) {
        // A copy, so later changes to the caller's list don't alter what the differ compares.
        differ.submitList(list.toList())
    }

    /**
     * Same msgId means same row; whole-object equality decides whether that row needs rebinding.
     */
    private class MessageDiffCallback : DiffUtil.ItemCallback<MessageBean>() {
        override fun areContentsTheSame(oldItem: MessageBean, newItem: MessageBean) = oldItem == newItem

        override fun areItemsTheSame(oldItem: MessageBean, newItem: MessageBean) = oldItem.msgId == newItem.msgId
    }
}
