/*
 * Binds an incoming group-chat message row. The constructor inflates a shared income layout into
 * the item view, and subclasses fill its content frame through bindContent. Each bind writes the
 * sender's nick, avatar, badges, age and gender background. It maps avatar and retry clicks to
 * numbered entries of the actions array and builds highlighted tip text off the main thread. A
 * date header is shown only when the message is flagged for one. Click coroutines are tied to the
 * clicked view, and the tip coroutine is tied to lifeOwner.
 */
package com.galleza.shayla.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.base.android.ui.click.guard.ClickGuard
import app.lifecycle.ViewLifecycleOwner
import app.media.AgeUtils
import app.media.DateFormatter as MessageDateFormatter
import app.media.bindToLifecycle
import app.media.bindToView
import app.media.cancelBoundJobs
import com.galleza.shayla.R
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.bean.MessageStatus
import com.galleza.shayla.util.analyzeHighlights
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.util.trimSpecialChars
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

abstract class GroupChatInComingViewHolder(itemView: View) : GroupChatInOutViewHolder(itemView) {
    val chatContent: FrameLayout
    internal var isVip = false
    private val nick: TextView
    private val date: TextView
    private val genderAndAge: TextView
    private val medal: ImageView
    private val vipMedal: ImageView
    private val avatar: SafetySimpleDraweeView
    private val formatter: MessageDateFormatter
    private val tips: TextView
    internal val lifeOwner: ViewLifecycleOwner
    private val status: ImageView

    init {
        (itemView as? ViewGroup)?.let { group ->
            View.inflate(group.context, R.layout.item_group_chat_income, group)
            val content = group.findViewById<FrameLayout>(R.id.groupChatContent)
            // bindContent runs from this constructor, before any subclass property initializers
            // have run, so implementations can rely only on the frame passed in.
            bindContent(content)
        }
        chatContent = itemView.findViewById(R.id.groupChatContent)
        tips = itemView.findViewById(R.id.tips)

        status = itemView.findViewById(R.id.status)
        nick = itemView.findViewById(R.id.tv_nick)
        date = itemView.findViewById(R.id.date)
        genderAndAge = itemView.findViewById(R.id.gender_age)
        medal = itemView.findViewById(R.id.medal)
        vipMedal = itemView.findViewById(R.id.vip_medal)
        avatar = itemView.findViewById(R.id.avatar)

        formatter = MessageDateFormatter
        lifeOwner = ViewLifecycleOwner(itemView)
    }

    abstract fun bindContent(content: FrameLayout)
    /**
     * Runs on every reuse of the holder, so each view state is set on both branches rather than
     * left from the previous message.
     */
    public override fun bind(message: GroupChatBean, actions: android.util.SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        // Clears the owner's live data before this message's tip job is bound to it.
        lifeOwner.clearLiveData()
        val user = message.sendUser
        nick.text = user.nick.trimSpecialChars()
        avatar.setAvatar(user.portrait, user.gender)
        medal.visibility = if (user.authentication == 1) View.VISIBLE else View.GONE
        vipMedal.visibility = if (user.isVip == 1) View.VISIBLE else View.GONE
        val birth = user.birth
        // Age is computed only when birth has at least 10 characters. A blank or short value such
        // as "1990-01" shows "18".
        genderAndAge.text = if (birth.isNotBlank() && birth.length >= 10)
            AgeUtils.calculateAge(AgeUtils.parseBirth(birth)).toString()
        else "18"

        // Only gender 1 gets the man background; every other value, 0 included, gets the woman
        // background.
        genderAndAge.setBackgroundResource(if (user.gender != 1)
            R.drawable.group_widget_gender_woman
        else
            R.drawable.group_widget_gender_man)

        isVip = user.isVip == 1
        // Cancels jobs bound to the avatar by a previous bind before the listeners are replaced.
        avatar.cancelBoundJobs()
        avatar.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // action 1: avatar click
                actions[1]?.invoke(message)
            }.bindToView(view)
        }
        avatar.setOnLongClickListener { view ->
            GlobalScope.launch(Dispatchers.Main) {
                // action 16: avatar long click
                actions[16]?.invoke(message)
            }.bindToView(view)
            // Returning true consumes the long press, so Android does not also deliver a plain
            // click for it.
            true
        }
        // The stored status is an int and is compared against the enum's ordinal.
        if (message.messageStatus == MessageStatus.LOCAL_FAIL.ordinal) {
            status.visibility = View.VISIBLE
            status.cancelBoundJobs()
            status.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // action 2: resend a failed message
                    actions[2]?.invoke(message)
                }.bindToView(view)
            }
        } else {
            // INVISIBLE keeps the icon's space, so the row layout does not shift between failed
            // and other messages.
            status.visibility = View.INVISIBLE
        }

        val tipsContent = message.parsedContent.tipsContent
        if (tipsContent.content.isBlank()) {
            tips.visibility = View.GONE
        } else {
            tips.visibility = View.VISIBLE
            GlobalScope.launch(Dispatchers.Default) {
                // If the highlight analysis takes longer than 300 ms, withTimeout throws and
                // cancels this job, so the text below is never set.
                val ssb = withTimeout(300) {
                    tipsContent.content.analyzeHighlights(
                        tipsContent.highlights,
                        groupChatActionBuilder
                    )
                }
                // The view update is a child job on the main dispatcher, because views may only be
                // touched there. LinkMovementMethod lets clickable spans in the text receive taps.
                launch(context = Dispatchers.Main) {
                    tips.text = ssb
                    tips.movementMethod = LinkMovementMethod.getInstance()
                }
            }.bindToLifecycle(lifeOwner)
        }
        if (message.headerFlag) {
            date.visibility = View.VISIBLE
            // A 10-digit value such as 1700000000 is multiplied by 1000, while a 13-digit value
            // such as 1700000000000 is used as is.
            val timestamp = message.createTime
            // timestamps of up to 10 digits are in seconds
            date.text = if (timestamp.toString().length > 10) formatter.format(Date(timestamp.toLong())) else formatter.format(Date(timestamp*1000L)
            )
        } else {
            date.visibility = View.GONE
            // Clearing the text keeps a reused row from carrying an earlier date.
            date.text = ""
        }
    }
}
