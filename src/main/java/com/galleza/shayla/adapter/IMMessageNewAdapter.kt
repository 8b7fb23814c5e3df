/*
 * Shows a chat's messages in a RecyclerView fed by an AsyncListDiffer, which diffs each submitted
 * list on a background thread and keeps the current snapshot that every position lookup reads.
 * View types carry the message type, with the sign marking direction, and onCreateViewHolder picks
 * a layout from the holder config or falls back to text. The actual binding happens when a holder
 * attaches to the window. There it receives the shared table of click handlers and, for audio
 * holders, the shared player and background handler; detach and recycle undo this. The hosting
 * activity drives shutdown through onLifecycleChanged, which stops playback and ends the audio
 * thread.
 */
package com.galleza.shayla.adapter

import android.os.Handler
import android.util.SparseArray
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.crash.ImageItem
import app.base.common.viewholder.AudioMessageViewHolder
import app.voice.VoicePlayerUtils
import com.didiglobal.booster.instrument.ShadowHandlerThread
import com.didiglobal.booster.instrument.ShadowThread
import app.log.Logger
import com.galleza.shayla.IKPhotoPresent
import com.galleza.shayla.IMMessageListNewActivity
import com.galleza.shayla.RechargePageShow
import com.galleza.shayla.RouterComponent
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.bean.MessageType
import com.galleza.shayla.strategy.MessageStrategy
import com.galleza.shayla.view.MessageActionNewDialog
import com.galleza.shayla.view.MessageImageView
import com.galleza.shayla.view_holder.IMMessageViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IMMessageNewAdapter(val chatId: Int, val activity: IMMessageListNewActivity, private val loadHistoryAction: () -> Unit) : RecyclerView.Adapter<IMMessageViewHolder>() {

    /**
     * Diffs submitted lists off the main thread and sends item changes to this adapter;
     * currentList is the snapshot that every position lookup below reads.
     */
    private val differ = AsyncListDiffer(this, MessageDiffCallback())
    /**
     * Created and started on first use of worker, so the audio looper exists only once something
     * asks for it.
     */
    private val thread by lazy {
        ShadowHandlerThread("AudioPlayer-Thread", "\u200bcom.galleza.shayla.adapter.IMMessageNewAdapter\$thread\$2").apply {
            ShadowThread.setThreadName(this, "\u200bcom.galleza.shayla.adapter.IMMessageNewAdapter\$thread\$2")
            start()
        }
    }
    /**
     * Posts onto the audio thread; it is given to each audio holder and cleared in
     * onLifecycleChanged before the thread quits.
     */
    private val worker by lazy { Handler(thread.looper) }
    /**
     * Maps integer keys (powers of two) to click actions; the whole table goes to every holder
     * through bindMessage, so the keys must match the ones the holders use.
     */
    private val actionHandlers = SparseArray<(MessageBean) -> Unit>()
    /**
     * A single player shared by all audio holders, so the actions below can stop whatever is
     * playing.
     */
    private val audioPlayer = VoicePlayerUtils()

    init {
        // avatar click
        actionHandlers.put(1) {
            Logger.d("IMMessageListActivity.onAvatarClick():${it.content}")

            activity.hideKeyboardAndEmoji()
            audioPlayer.stop()
            UserInfoActivity.Builder(activity,it.senderUserId).start()
        }

        // status click
        actionHandlers.put(2) {
            Logger.d("IMMessageListActivity.onStatusClick():${it.content}")

            activity.hideKeyboardAndEmoji()
            audioPlayer.stop()
            MessageStrategy.instance.find(chatId)?.handleStatusClick(it)
        }

        // content click
        actionHandlers.put(4) {
            Logger.d("IMMessageListActivity.onContentClick():${it.content}")

            activity.hideKeyboardAndEmoji()
            audioPlayer.stop()
            when (it.type) {
                MessageType.IMAGE.value -> {
                    val view = MessageImageView(activity)
                    // Keeps only the image messages from the chat's full list, so the viewer can
                    // page through every image and not just the tapped one.
                    val messages = (MessageStrategy.instance.find(chatId)?.getMessages() ?: emptyList()).filter { m -> m.type == MessageType.IMAGE.value }
                    val originIndex = messages.indexOf(it)
                    val dataList = ArrayList<ImageItem>().apply {
                        messages.forEach { message ->
                            val imageContent = message.getParsedContent().image_content
                            var url = imageContent.url
                            // Falls back to the local path when the remote URL is blank.
                            if (url.isBlank()) {
                                url = imageContent.localUrl
                            }
                            add(ImageItem().apply {
                                setUrl(url)
                                setMessageId(message.msgId.toString())
                            })
                        }
                    }
                    IKPhotoPresent().apply {
                        attach(activity,view)
                        setSaveEnabled(true)
                        setData(dataList,if(originIndex>=0) originIndex else 0)
                        show()
                    }
                }

                MessageType.GIFT.value, MessageType.LUCK_GIFT.value -> {
                    activity.showGiftReSendDialog(it.getParsedContent().giftContent.toGiftBean(),it.isSentByMe())
                }

                MessageType.PUSH_JUMP.value, MessageType.PUSH_JUMP_PIC.value -> {
                    val jumpUrl = it.getParsedContent().pushJumpContent.jumpUrl
                    // Routes from the activity currently on top as reported by AppStateComponent;
                    // if there is none, the jump is dropped.
                    val currentTop = AppStateComponent.instance.getCurrentActivity()
                    if (currentTop != null){
                        RouterComponent.instance.route(currentTop,jumpUrl,false)
                    }
                }
                MessageType.INFO_CARD.value ->{

                }


            }
            Unit
        }

        // content long press
        actionHandlers.put(16) {
            Logger.d("IMMessageListActivity.onContentLongClick():${it.content}")
            // Info cards get no action dialog.
            if (it.type != MessageType.INFO_CARD.value) {
                activity.hideKeyboardAndEmoji()

                // The dialog opens on the main thread 200 ms after the hide request;
                // lifecycleScope cancels the pending launch if the activity is destroyed first.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    delay(200)
                    MessageActionNewDialog.Builder(activity, chatId, it)
                            .build()
                            .show()
                }
            }

        }

        // message click, marks it as read
        actionHandlers.put(8) {
            Logger.d("IMMessageListActivity.onReadMessageClick():${it.content}")
            activity.hideKeyboardAndEmoji()
            // Only unread messages reach markRead, so taps on messages already read make no call.
            if (!it.hasRead()) {
                MessageStrategy.instance.find(chatId)?.markRead(it)
            }
        }
        actionHandlers.put(32) {
            activity.handleLinkClick(0)
        }
        actionHandlers.put(64) {
            activity.inviteUserVerify()

        }
        actionHandlers.put(128) {
            activity.handleLinkClick(1)

        }
        actionHandlers.put(256) {
            RechargePageShow("im_msg").send()
            activity.showRechargeDialog()
        }

        actionHandlers.put(512) {
            activity.openWebHelp()

        }

        // own avatar click
        actionHandlers.put(1024) {
            activity.hideKeyboardAndEmoji()
            audioPlayer.stop()
            UserInfoActivity.Builder(activity,it.receiverUserId).start()

        }
    }


    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * The sign encodes direction: a message of type 3 gives 3 when sent by me and -3 when
     * received, so each direction of a type gets its own layout.
     */
    override fun getItemViewType(position: Int): Int {
        val message = differ.currentList[position]
        return if (message.isSentByMe()) message.type else -message.type
    }

    override fun onBindViewHolder(holder: IMMessageViewHolder, position: Int) {
        // Triggers loading history. With 30 messages loaded, binding any position from 0 to 4
        // calls loadHistoryAction, and it can fire again on each such bind. With 20 or fewer
        // messages it never fires.
        if (position < 5) {
            if (differ.currentList.size > 20) {
                loadHistoryAction.invoke()
            }
        }

        // The real binding is in onViewAttachedToWindow; a holder rebound while it is already
        // attached gets no new attach callback, so it is bound here directly.
        if (holder.itemView.isAttachedToWindow){
            onViewAttachedToWindow(holder)
        }
    }

    /**
     * Unknown view types use the text layout of the same direction (positive for sent, negative
     * for received) and are marked supportType = false.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IMMessageViewHolder {
        // unsupported types fall back to the text layout
        val ret = IMMessageViewHolder.getConfig().get(viewType)?.create(parent)
                ?: (if (viewType > 0) IMMessageViewHolder.getConfig()[MessageType.TEXT.value].create(parent) else IMMessageViewHolder.getConfig()[-MessageType.TEXT.value].create(parent)).apply {
                    supportType = false
                }
        return ret
    }


    /**
     * Only states 3 and 4 are handled. State 3 stops playback; state 4 drops pending audio work,
     * quits the thread and releases the player. Other values do nothing.
     */
    fun onLifecycleChanged(state: Int) {
        when (state) {
            3 -> {
                audioPlayer.stop()
            }
            4 -> {
                worker.removeCallbacksAndMessages(null)
                thread.quitSafely()

                audioPlayer.release()
            }
        }

    }

    override fun onViewAttachedToWindow(holder: IMMessageViewHolder) {

        // adapterPosition is -1 while a holder's position is pending or removed, so such holders
        // are skipped.
        if (holder.adapterPosition >= 0 && holder.adapterPosition < itemCount) {
            // The tag stores the bound position so onViewDetachedFromWindow can find the same
            // message after the holder loses its adapter position.
            holder.itemView.tag = holder.adapterPosition
            differ.currentList[holder.adapterPosition].let { data ->
                val viewHolder = holder.bindMessage(data, actionHandlers)
                if (viewHolder is AudioMessageViewHolder) {
                    viewHolder.audioPlayer = audioPlayer
                    viewHolder.worker = worker
                }
            }
        }


    }

    override fun onViewDetachedFromWindow(holder: IMMessageViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Reads back the position stored at attach; if the list has shrunk since, the index is out
        // of range and an empty MessageBean goes to unbindMessage instead.
        val pos = holder.itemView.tag as Int
        if (pos >= 0 && pos < differ.currentList.size) {
            holder.unbindMessage(differ.currentList[pos])
        } else {
            holder.unbindMessage(MessageBean())
        }
    }

    override fun onViewRecycled(holder: IMMessageViewHolder) {
        super.onViewRecycled(holder)
        // Frees the holder's content when it returns to the pool, after the unbindMessage done at
        // detach.
        holder.unbindContent()
    }

    fun submitList(list: List<MessageBean>) {
        // Submits a copy, because AsyncListDiffer compares against the list it was given and later
        // changes to the caller's list would corrupt the diff.
        differ.submitList(list.toList())
    }


    private class MessageDiffCallback : DiffUtil.ItemCallback<MessageBean>() {
        /**
         * Uses MessageBean equals, so a change in any compared field rebinds the row.
         */
        override fun areContentsTheSame(oldItem: MessageBean, newItem: MessageBean): Boolean {
            return oldItem == newItem
        }

        /**
         * Identity is the message id, so an edited message keeps its row and is updated in place
         * rather than removed and reinserted.
         */
        override fun areItemsTheSame(oldItem: MessageBean, newItem: MessageBean): Boolean {
            return oldItem.msgId == newItem.msgId
        }
    }


}
