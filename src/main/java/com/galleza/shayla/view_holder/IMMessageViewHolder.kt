/*
 * Abstract base for chat-message row holders: bindMessage fills the shared parts of a row (date
 * header, tips text, failure icon) and wires taps on the avatar, content and status views to
 * callbacks looked up in an actions SparseArray by bit-flag keys. The tips text is built on an IO
 * coroutine by buildSpannable, then applied on the main thread. TipsLinkSpan turns highlighted
 * tips segments into links that either call one of those actions or open a routed URL. The
 * companion's Config maps a signed message-type key to a holder factory: positive keys name
 * Outgoing classes and negative keys Incoming ones. unbindContent removes the listeners that
 * bindMessage sets.
 */
package com.galleza.shayla.view_holder

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sdk.base.core.context.GlobalContext
import app.base.android.ui.click.guard.ClickGuard
import app.im.chat.holder.MessageViewHolderFactory
import app.lifecycle.ViewLifecycleOwner
import app.media.DateFormatter
import app.im.chat.media.bindDefaultCheck
import app.media.bindToViewLifecycle
import com.galleza.shayla.R
import com.galleza.shayla.RouterComponent
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.bean.MessageStatus
import com.galleza.shayla.bean.MessageType
import com.galleza.shayla.util.analyzeHighlights
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.fetchImageSpan
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import java.util.Date
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

abstract class IMMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ProguardKeep {
    /**
     * Shared default formatter, used only for the header date.
     */
    private val formatter: DateFormatter = DateFormatter.DEFAULT
    internal val lifeOwner = ViewLifecycleOwner(itemView)
    /**
     * When false, the row hides the tips and status views, content taps and long presses do
     * nothing, and no status click listener is attached.
     */
    var supportType = true
    /**
     * Each view getter below runs findViewById on every access; nothing is cached.
     */
    val context: Context
        get() = itemView.context

    val dateSpace: View
        get() = itemView.findViewById(R.id.messageItemSpace)

    val date: TextView
        get() = itemView.findViewById(R.id.message_item_date)

    val avatar: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.message_item_avatar)

    val status: ImageView
        get() = itemView.findViewById(R.id.message_item_status)

    val content: FrameLayout
        get() = itemView.findViewById(R.id.message_item_content)

    val error: TextView
        get() = itemView.findViewById(R.id.message_item_error)

    /**
     * The actions array must hold a callback under each bit-flag key used here (1, 2, 4 and 16,
     * plus 32 to 512 for tips links). SparseArray returns null for a missing key, and invoking
     * that null throws. Returns this so calls can be chained.
     */
    open fun bindMessage(
        message: MessageBean,
        actions: SparseArray<((MessageBean) -> Unit)>
    ): IMMessageViewHolder {
        // Called first so that nothing from the row's previous bind is still held by lifeOwner.
        lifeOwner.clearLiveData()

        if (message.headerFlag) {
            date.visibility = View.VISIBLE
            dateSpace.visibility = View.VISIBLE
            // more than 10 digits means the time is already in milliseconds
            val time = if (message.createTime.toString().length > 10) {
                message.createTime.toLong()
            } else {
                message.createTime * 1000L
            }
            date.text = formatter.format(Date(time))
        } else {
            date.visibility = View.GONE
            dateSpace.visibility = View.GONE
            // The text is cleared as well as hidden, so a reused holder never shows an earlier
            // row's header.
            date.text = ""
        }

        if(supportType) {
            // A blank tips string hides the error view. Any other value shows the view at once,
            // and its text arrives later from the coroutine below.
            message.getParsedContent().tips.let {
                if (it.isBlank()) {
                    error.visibility = View.GONE
                    error.text = ""
                } else {
                    error.visibility = View.VISIBLE
                    // buildSpannable may fetch an image and is a suspend function, so it runs on
                    // IO. The result is then applied on Main. Each job is passed to
                    // bindToViewLifecycle with itemView.
                    GlobalScope.launch(Dispatchers.IO) {
                        val spannableString: CharSequence = buildSpannable(message, actions)
                        launch(Dispatchers.Main) {
                            error.apply {
                                text = spannableString
                                // LinkMovementMethod is what lets ClickableSpan taps inside a
                                // TextView reach TipsLinkSpan.onClick. A transparent highlight
                                // stops a coloured box from appearing while a link is pressed.
                                movementMethod = LinkMovementMethod.getInstance()
                                highlightColor = Color.TRANSPARENT
                            }
                        }.bindToViewLifecycle(itemView)
                    }.bindToViewLifecycle(itemView)
                }
            }
        } else {
            error.visibility = View.GONE
            error.text = ""
        }

        // The status icon shows for a local send failure or for deleteFlag 5, and only when
        // supportType is true.
        if((message.messageStatus == MessageStatus.LOCAL_FAIL.ordinal || message.deleteFlag == 5) && supportType) {
            status.visibility = View.VISIBLE
        } else {
            status.visibility = View.GONE
        }

        avatar.bindDefaultCheck()
        // A guarded tap calls the callback registered under key 1 (1 shl 0), on the main thread.
        avatar.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                actions[1 shl 0].invoke(message)
            }.bindToViewLifecycle(view)
        }

        content.bindDefaultCheck()
        // Content taps go to key 4 (1 shl 2). The supportType check happens inside the coroutine,
        // so it reads the field's value at tap time.
        content.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                if(supportType) {
                    actions[1 shl 2].invoke(message)
                }
            }.bindToViewLifecycle(view)
        }
        // Long presses go to key 16 (1 shl 4). The listener returns true even when supportType is
        // false, so the press is consumed either way.
        content.setOnLongClickListener { view ->
            GlobalScope.launch(Dispatchers.Main) {
                if(supportType) {
                    actions[1 shl 4].invoke(message)
                }
            }.bindToViewLifecycle(view)
            true
        }

        // With deleteFlag 5 the status icon is shown (see above) but no click listener is set
        // here. Otherwise, taps go to key 2 (1 shl 1).
        if(message.deleteFlag != 5 && supportType) {
            status.bindDefaultCheck()
            status.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    actions[1 shl 1].invoke(message)
                }.bindToViewLifecycle(view)
            }
        }

        // A new listener is added on each bind. It captures this bind's message and removes itself
        // on its first detach, so onViewDetached runs once for that listener.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                onViewAttached(message)
            }

            override fun onViewDetachedFromWindow(v: View) {
                itemView.removeOnAttachStateChangeListener(this)
                onViewDetached(message)
            }
        })

        return this
    }

    /**
     * Two paths produce the result. Styled tipsContent, when not blank, wins and is passed to
     * analyzeHighlights. Otherwise the text is built from an optional icon, the plain tips text
     * and the highlight and link lists.
     */
    suspend fun buildSpannable(message: MessageBean, actions: SparseArray<((MessageBean) -> Unit)>): CharSequence {
        // 分段标志 [[xxx]]
        val highlights = message.getParsedContent().highlight
        // 中文文本，包含 highlights 对应的段落
        val tips = message.getParsedContent().tips
        // 后台分配的跳转对象
        val links = message.getParsedContent().links
        // 后台分配的图标
        val tipsImg = message.getParsedContent().tipsImg
        // 带样式的中文文本
        val tipsContent = message.getParsedContent().tipsContent
        if(!tipsContent.content.isBlank()) {
            // withTimeout throws a TimeoutCancellationException if analyzeHighlights takes longer
            // than 300 ms. That exception ends the launching coroutine, and no text is set.
            return withTimeout(300) {
                tipsContent.content.analyzeHighlights(tipsContent.highlights)
            }
        } else {
            val spannableString = SpannableStringBuilder()
            // The icon is added only when fetchImageSpan returns a span. If it returns null, the
            // text starts directly with tips.
            if (!tipsImg.isBlank()) {
                // The icon is requested at 20 dp, converted to pixels.
                val size = 20.dpToPx()
                fetchImageSpan(tipsImg, size)?.let {
                    // [img]
                    spannableString.append("[img]", it, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.append(" ")
                }
            }
            // Highlight offsets are searched in the built text, so a leading "[img] " prefix
            // shifts them by 6 without any special handling.
            spannableString.append(tips)

            // With no highlights, the result is the icon plus the plain tips.
            if (highlights.isEmpty()) {
                return spannableString
            }
            val infoHLColor = Color.parseColor("#FFFF5972")
            val infologoColor = Color.parseColor("#FFDB8CFD")
            // IntRef holders are used so that the same mutable start and end can be handed to
            // TipsLinkSpan.
            val start = IntRef()
            start.element = 0
            val end = IntRef()
            // Links are paired with highlights by index only when both lists have the same length.
            // With any other counts, every highlight gets the plain colour and nothing becomes
            // clickable.
            val hasLinks = highlights.size == links.size
            highlights.forEachIndexed { index, item ->
                if (!TextUtils.isEmpty(item)) {
                    // Each search starts at the previous match's start. A miss sets start to -1,
                    // and Kotlin's indexOf clamps that to 0, so the next highlight is searched
                    // from the beginning. Example: for tips "Tap here now" with highlights
                    // ["here"], the match is at 4 and the span covers 4 to 8.
                    start.element = spannableString.indexOf(item, start.element)
                    if (start.element >= 0) {
                        end.element = start.element + item.length
                        val text =
                            if (hasLinks) {
                                links[index]
                            } else {
                                ""
                            }

                        // A blank link, or no paired links at all, gives a coloured but
                        // non-clickable segment.
                        if (text.isBlank()) {
                            // info样式
                            spannableString.setSpan(
                                ForegroundColorSpan(infoHLColor),
                                start.element,
                                end.element,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            // A non-blank link becomes a TipsLinkSpan over the same range. Its
                            // drawing uses infologoColor, not infoHLColor.
                            spannableString.setSpan(
                                TipsLinkSpan(
                                    text,
                                    start,
                                    spannableString,
                                    end,
                                    hasLinks,
                                    links,
                                    infoHLColor,
                                    actions,
                                    message,
                                    infologoColor
                                ), start.element, end.element,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
            }
            return spannableString
        }
    }

    /**
     * Each subclass must implement this; it receives the row's content frame.
     */
    abstract fun buildContent(content: FrameLayout)

    /**
     * No-op default, called from the attach listener with the bound message.
     */
    open fun onViewAttached(message: MessageBean) {
    }

    /**
     * No-op default, called once per bind listener when the row first detaches.
     */
    open fun onViewDetached(message: MessageBean) {
    }

    open fun unbindMessage(message: MessageBean) {
    }

    /**
     * Clears the four listeners that bindMessage may set. The attach-state listener is left for
     * its own detach handling.
     */
    open fun unbindContent() {
        avatar.setOnClickListener(null)
        content.setOnClickListener(null)
        content.setOnLongClickListener(null)
        status.setOnClickListener(null)
    }

    /**
     * Of the constructor arguments, only text, actions, message and linkColor are kept. start,
     * spannableString, end, hasLinks, links and infoHLColor are accepted but not stored.
     */
    class TipsLinkSpan(
        private val text: String,
        start: IntRef,
        spannableString: SpannableStringBuilder,
        end: IntRef,
        hasLinks: Boolean,
        links: Array<String>,
        infoHLColor: Int,
        private val actions: SparseArray<(MessageBean) -> Unit>,
        private val message: MessageBean,
        private val linkColor: Int
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            // The same fast-click guard as the row views, applied to the TextView that holds the
            // span.
            if (ClickGuard.isFastClick(widget)) {
                return
            }
            // RouterComponent.route maps the link text to a name. Five names call fixed action
            // keys from 32 to 512 (1 shl 5 to 1 shl 9), and any other name opens the link text as
            // a URL.
            when (RouterComponent.route(text)) {
                "inviteVerify" -> {
                    actions[1 shl 6].invoke(message)
                }

                "call" -> {
                    actions[1 shl 5].invoke(message)
                }

                "videocall" -> {
                    actions[1 shl 7].invoke(message)
                }

                "charge" -> {
                    actions[1 shl 8].invoke(message)
                }

                "goTaskCenter" -> {
                    actions[1 shl 9].invoke(message)
                }

                else -> {
                    // The application context is used to open the URL, not the widget's context.
                    val application: Application =
                        GlobalContext.getApplication()
                    RouterComponent.openUrl(application, text, false)
                }
            }
        }

        /**
         * Replacing the paint settings without calling super drops the default link colour and
         * underline, so links are drawn only in linkColor.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = linkColor
            ds.isUnderlineText = false
        }
    }

    companion object {
        /**
         * Keys are signed message-type values: a positive key selects an Outgoing holder and its
         * negation an Incoming one. LINK, VIDEO_LINK and FEMALE_DATE reuse the text holders, and
         * LUCKY_BALL_VOICE reuses the voice holders.
         */
        private val Config = SparseArray<MessageViewHolderFactory>().apply {
            put(
                MessageType.TEXT.value,
                MessageViewHolderFactory(
                    MessageType.TEXT.value,
                    IMOutgoingTextMessageViewHolder::class.java
                )
            )
            put(
                -MessageType.TEXT.value,
                MessageViewHolderFactory(
                    -MessageType.TEXT.value,
                    IMIncomingTextMessageViewHolder::class.java
                )
            )
            put(
                MessageType.IMAGE.value,
                MessageViewHolderFactory(
                    MessageType.IMAGE.value,
                    IMOutgoingImageMessageViewHolder::class.java
                )
            )
            put(
                -MessageType.IMAGE.value,
                MessageViewHolderFactory(
                    -MessageType.IMAGE.value,
                    IMIncomingImageMessageViewHolder::class.java
                )
            )
            put(
                MessageType.VOICE.value,
                MessageViewHolderFactory(
                    MessageType.VOICE.value,
                    IMOutgoingVoiceMessageViewHolder::class.java
                )
            )
            put(
                -MessageType.VOICE.value,
                MessageViewHolderFactory(
                    -MessageType.VOICE.value,
                    IMIncomingVoiceMessageViewHolder::class.java
                )
            )
            put(
                MessageType.GIFT.value,
                MessageViewHolderFactory(
                    MessageType.GIFT.value,
                    IMOutgoingGiftMessageViewHolder::class.java
                )
            )
            put(
                -MessageType.GIFT.value,
                MessageViewHolderFactory(
                    -MessageType.GIFT.value,
                    IMIncomingGiftMessageViewHolder::class.java
                )
            )
            put(
                MessageType.LINK.value,
                MessageViewHolderFactory(
                    MessageType.LINK.value,
                    IMOutgoingTextMessageViewHolder::class.java
                )
            )
            put(
                -MessageType.LINK.value,
                MessageViewHolderFactory(
                    -MessageType.LINK.value,
                    IMIncomingTextMessageViewHolder::class.java
                )
            )
            put(
                MessageType.RED_PACKET.value,
                MessageViewHolderFactory(
                    MessageType.RED_PACKET.value,
                    IMOutgoingRedPacketMessageViewHolder::class.java
                )
            )
            put(
                -MessageType.RED_PACKET.value,
                MessageViewHolderFactory(
                    -MessageType.RED_PACKET.value,
                    IMIncomingRedPacketMessageViewHolder::class.java
                )
            )
            put(
                MessageType.TIPS.value,
                MessageViewHolderFactory(
                    MessageType.TIPS.value,
                    IMOutgoingTipsMessageViewHolder::class.java
                )
            )
            put(
                -MessageType.TIPS.value,
                MessageViewHolderFactory(
                    -MessageType.TIPS.value,
                    IMInComingTipsMessageViewHolder::class.java
                )
            )
            put(
                MessageType.VIDEO_LINK.value,
                MessageViewHolderFactory(
                    MessageType.VIDEO_LINK.value,
                    IMOutgoingTextMessageViewHolder::class.java
                )
            )
            put(
                -MessageType.VIDEO_LINK.value,
                MessageViewHolderFactory(
                    -MessageType.VIDEO_LINK.value,
                    IMIncomingTextMessageViewHolder::class.java
                )
            )
            put(
                MessageType.TEASE_GIFT.value,
                MessageViewHolderFactory(
                    MessageType.TEASE_GIFT.value,
                    IMOutgoingTeaseGiftMessageViewHolder::class.java
                )
            )
            put(
                -MessageType.TEASE_GIFT.value,
                MessageViewHolderFactory(
                    -MessageType.TEASE_GIFT.value,
                    IMIncomingTeaseGiftMessageViewHolder::class.java
                )
            )
            put(
                MessageType.LUCK_GIFT.value,
                MessageViewHolderFactory(
                    MessageType.LUCK_GIFT.value,
                    IMOutgoingLuckGiftMessageViewHolder::class.java
                )
            )
            put(
                -MessageType.LUCK_GIFT.value,
                MessageViewHolderFactory(
                    -MessageType.LUCK_GIFT.value,
                    IMIncomingLuckGiftMessageViewHolder::class.java
                )
            )
            // PUSH_JUMP, PUSH_JUMP_PIC, LIGHT_GREET and INFO_CARD are registered only under
            // negative keys. For the first three, the factory is given the positive value while
            // the key is negative.
            put(
                -MessageType.PUSH_JUMP.value,
                MessageViewHolderFactory(
                    MessageType.PUSH_JUMP.value,
                    IMInComingPushJumpViewHolder::class.java
                )
            )
            put(
                -MessageType.PUSH_JUMP_PIC.value,
                MessageViewHolderFactory(
                    MessageType.PUSH_JUMP_PIC.value,
                    IMInComingPushJumpPicViewHolder::class.java
                )
            )
            put(
                -MessageType.LIGHT_GREET.value,
                MessageViewHolderFactory(
                    MessageType.LIGHT_GREET.value,
                    IMInComingLightGreetViewHolder::class.java
                )
            )
            put(
                MessageType.EMOTION.value,
                MessageViewHolderFactory(
                    MessageType.EMOTION.value,
                    IMOutgoingEmotionMessageViewHolder::class.java
                )
            )
            put(
                -MessageType.EMOTION.value,
                MessageViewHolderFactory(
                    -MessageType.EMOTION.value,
                    IMIncomingEmotionMessageViewHolder::class.java
                )
            )
            put(
                MessageType.LUCKY_BALL_VOICE.value,
                MessageViewHolderFactory(
                    MessageType.LUCKY_BALL_VOICE.value,
                    IMOutgoingVoiceMessageViewHolder::class.java
                )
            )
            put(
                -MessageType.LUCKY_BALL_VOICE.value,
                MessageViewHolderFactory(
                    -MessageType.LUCKY_BALL_VOICE.value,
                    IMIncomingVoiceMessageViewHolder::class.java
                )
            )
            put(
                MessageType.FEMALE_DATE.value,
                MessageViewHolderFactory(
                    MessageType.FEMALE_DATE.value,
                    IMOutgoingTextMessageViewHolder::class.java
                )
            )
            put(
                -MessageType.FEMALE_DATE.value,
                MessageViewHolderFactory(
                    -MessageType.FEMALE_DATE.value,
                    IMIncomingTextMessageViewHolder::class.java
                )
            )
            put(
                -MessageType.INFO_CARD.value,
                MessageViewHolderFactory(
                    -MessageType.INFO_CARD.value,
                    IMInfoCardMessageViewHolder::class.java
                )
            )
        }

        /**
         * Returns the single shared array itself, so any changes a caller makes are seen by every
         * other caller.
         */
        fun getConfig(): SparseArray<MessageViewHolderFactory> {
            return Config
        }
    }
}
