/*
 * Renders an outgoing group-chat row. Construction inflates the shared layout into the item view
 * and lets a subclass fill the content frame through bindContent. bind then shows the current
 * user's profile from an observed LiveData, a retry icon for failed sends, optional highlighted
 * tips and a header time. All LiveData and background jobs are tied to a lifecycle owner built on
 * the item view, and bind clears that owner's LiveData before registering new data under the key
 * "user".
 */
package com.galleza.shayla.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.lifecycle.ViewLifecycleOwner
import app.media.DateFormatter
import app.media.bindToLifecycle
import app.media.bindToView
import app.media.birthToAge
import app.media.prepareView
import app.media.toAge
import app.repository.loader.UserModelLoader
import com.galleza.shayla.R
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.bean.MessageStatus
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.util.buildHighlightedText
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.setAvatar
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.base.android.ui.click.guard.ClickGuard
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

abstract class GroupChatOutGoingViewHolder(itemView: View) : GroupChatInOutViewHolder(itemView) {

    /**
     * Set from the user observer, so it stays false until the first non-null user arrives after a
     * bind.
     */
    internal var isVip: Boolean = false

    private val status: ImageView
    private val tips: TextView
    private val nick: TextView
    private val date: TextView
    private val genderAndAge: TextView
    private val medal: ImageView
    private val vipMedal: ImageView
    private val avatar: SafetySimpleDraweeView
    private val formatter: DateFormatter = DateFormatter
    internal val lifeOwner: ViewLifecycleOwner
    val chatContent: FrameLayout

    /**
     * Runs before the view fields below are assigned, so bindContent cannot read them. Inflation
     * and bindContent happen only when the item view is a ViewGroup.
     */
    init {
        (itemView as? ViewGroup)?.let { group ->
            View.inflate(group.context, R.layout.holder_group_chat_outgoing, group)
            val content = group.findViewById<FrameLayout>(R.id.groupChatContent)
            bindContent(content)
        }

        // Looked up again after inflation, so it is the same frame that was passed to bindContent
        // when the item view is a ViewGroup.
        chatContent = itemView.findViewById(R.id.groupChatContent)
        tips = itemView.findViewById(R.id.sys_message)
        status = itemView.findViewById(R.id.delivery_status)
        nick = itemView.findViewById(R.id.nick_name)
        date = itemView.findViewById(R.id.time)
        genderAndAge = itemView.findViewById(R.id.gender_age)
        medal = itemView.findViewById(R.id.medal)
        vipMedal = itemView.findViewById(R.id.vip_medal)
        avatar = itemView.findViewById(R.id.avatar)

        lifeOwner = ViewLifecycleOwner(itemView)
    }

    /**
     * Called from the superclass-side init, before any subclass property initializers run, so
     * implementations must not depend on their own initialized fields.
     */
    abstract fun bindContent(parent: FrameLayout)

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        // Drops data registered by an earlier bind before this bind registers its own.
        lifeOwner.clearLiveData()
        val user: LiveData<UserModelWrapper> = UserModelLoader.observe(UserModelRepositoryGlue.forSelf(),
            lifeOwner, Observer {
                it?.user?.let { user ->
                    nick.text = user.nick.ellipsizeWith()
                    avatar.setAvatar(user.portrait, user.gender)
                    avatar.prepareView()
                    avatar.setOnClickListener { view ->
                        // Ignores repeated taps
                        if (ClickGuard.isFastDoubleClick(view)) {
                            return@setOnClickListener
                        }
                        val clickJob = GlobalScope.launch(Dispatchers.Main) {
                            // Key 8 handles avatar taps. A missing entry makes the tap do nothing.
                            actions[8]?.invoke(message)
                        }
                        clickJob.bindToView(view)
                    }
                    medal.visibility = if (user.authentication) View.VISIBLE else View.GONE
                    vipMedal.visibility = if (!user.isVip) View.GONE else View.VISIBLE
                    val birth = user.birth
                    // Needs at least ten characters before parsing. A blank or shorter value, such
                    // as "", shows the fixed age "18" instead.
                    val age = if (birth.isNotBlank() && birth.length >= 10) {
                        birth.birthToAge().toAge().toString()
                    } else {
                        "18"
                    }
                    genderAndAge.text = age
                    // Only gender 1 gets the func4 background. Any other value, including 0, gets
                    // the other drawable.
                    if (user.gender != 1) {
                        genderAndAge.setBackgroundResource(R.drawable.fe5da0_rectangle10)
                    } else {
                        genderAndAge.setBackgroundResource(R.drawable.func4_rectangle10)
                    }
                    isVip = user.isVip
                }
            })
        lifeOwner.setLiveData("user", user)

        // messageStatus holds an enum ordinal, so it is compared with LOCAL_FAIL.ordinal. The
        // click launches action 2, which handles a failed send.
        if (message.messageStatus == MessageStatus.LOCAL_FAIL.ordinal) {
            status.visibility = View.VISIBLE
            status.prepareView()
            status.setOnClickListener { view ->
                // Ignores repeated taps
                if (ClickGuard.isFastDoubleClick(view)) {
                    return@setOnClickListener
                }
                val clickJob = GlobalScope.launch(Dispatchers.Main) {
                    actions[2]?.invoke(message)
                }
                clickJob.bindToView(view)
            }
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
            // between states.
            status.visibility = View.INVISIBLE
        }
        message.parsedContent.tipsContent.let { tipsContent ->
            if (tipsContent.content.isBlank()) {
                tips.visibility = View.GONE
            } else {
                tips.visibility = View.VISIBLE
                val job = GlobalScope.launch(Dispatchers.Default) {
                    // If highlighting takes longer than 300 ms, withTimeout throws and cancels the
                    // coroutine, so the text set on the main thread is skipped.
                    val str = withTimeout(300) {
                        tipsContent.content.buildHighlightedText(tipsContent.highlights,
                            groupChatActionBuilder)
                    }
                    launch(Dispatchers.Main) {
                        tips.text = str
                        // Needed so clickable spans from the highlight builder respond to taps.
                        tips.movementMethod = LinkMovementMethod.getInstance()
                    }
                }
                // Ties the job to the holder's lifecycle owner rather than leaving it only in
                // GlobalScope.
                job.bindToLifecycle(lifeOwner)
            }
        }
        if (!message.headerFlag) {
            date.visibility = View.GONE
            // Cleared so a recycled row does not keep an older time in its hidden view.
            date.text = ""
        } else {
            date.visibility = View.VISIBLE
            val timestamp = message.createTime
            // Values longer than 10 digits are already in milliseconds
            date.text = if (timestamp.toString().length > 10) {
                formatter.format(Date(timestamp.toLong()))
            } else {
                formatter.format(Date(timestamp * 1000L))
            }
        }

    }

}
