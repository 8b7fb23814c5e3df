/*
 * Binds an incoming match-greeting message whose content frame holds a fixed layout with two
 * avatars and one text. bindMessage removes the item's horizontal margins and padding and loads
 * each avatar from the cached user model for its uid. It then sets the highlighted match text in a
 * coroutine on the main thread. Views are looked up by id on each access, so buildContent must
 * have inflated the layout before binding. The holder keeps one job, which is cancelled on each
 * bind so an earlier message's text cannot land in a reused view.
 */
package com.galleza.shayla.view_holder

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.util.analyzeHighlights
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class IMInComingLightGreetViewHolder(itemView: View) : IMNoSourceViewHolder(itemView) {

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.item_message_in_match_layout, content)
    }

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        // The cast needs the item's layout params to be MarginLayoutParams, or it throws; only the
        // start and end margins are zeroed and the vertical ones are kept.
        itemView.layoutParams = (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = 0
            marginEnd = 0
        }
        // Only the horizontal padding is removed; top and bottom padding stay as they were.
        itemView.setPadding(0, itemView.paddingTop, 0, itemView.paddingBottom)
        val lightGreetContent = message.getParsedContent().lightGreetContent
        // If no cached user model exists yet, this avatar is cleared to its placeholder. The placeholder is
        // set before the URI so it shows while the image loads.
        UserModelRepositoryGlue.forUid(lightGreetContent.maleUid).getCachedUser()?.apply {
            maleAvatar.hierarchy.setPlaceholderImage(2131558418)
            maleAvatar.setImageURI(portrait)
        } ?: maleAvatar.apply {
            hierarchy.setPlaceholderImage(2131558418)
            setImageURI(null as String?)
        }
        UserModelRepositoryGlue.forUid(lightGreetContent.femaleUid).getCachedUser()?.apply {
            femaleAvatar.hierarchy.setPlaceholderImage(2131558417)
            femaleAvatar.setImageURI(portrait)
        } ?: femaleAvatar.apply {
            hierarchy.setPlaceholderImage(2131558417)
            setImageURI(null as String?)
        }
        // This stops a coroutine left over from an earlier bind of this reused holder, which could
        // otherwise overwrite the new text.
        matchJob?.cancel()
        matchJob = MainScope().launch {
            // If the 300 ms limit runs out, the coroutine is cancelled and none of the three lines
            // here take effect.
            matchContent.text = withTimeout(300L) {
                analyzeHighlights(lightGreetContent.matchText, lightGreetContent.matchHighlights)
            }
            // Clickable spans from the highlights respond to taps only with a link movement
            // method; the transparent highlight color leaves no colored background on a pressed
            // span.
            matchContent.movementMethod = LinkMovementMethod.getInstance()
            matchContent.highlightColor = Color.TRANSPARENT
        }
        return super.bindMessage(message, actions)
    }

    /**
     * Holds the text job of the most recent bind so that the next bind can cancel it.
     */
    private var matchJob: Job? = null

    /**
     * These getters call findViewById each time they are read; nothing is cached.
     */
    private val matchContent: TextView get() = itemView.findViewById(R.id.matchContent)
    private val maleAvatar: SafetySimpleDraweeView get() = itemView.findViewById(R.id.maleAvatar)
    private val femaleAvatar: SafetySimpleDraweeView get() = itemView.findViewById(R.id.femaleAvatar)

}
