/*
 * Binds the three kinds of timeline notification rows. Each subclass only picks the content text
 * and then calls the shared fill, which sets the avatar, name, time and cover for the bean and
 * records the bean on the holder.
 */
package app.crash

import android.view.View
import android.widget.TextView
import app.util.ResourceUtil
import com.galleza.shayla.NotifyItemHolder
import com.galleza.shayla.R
import com.galleza.shayla.bean.TimelineNotifyBean

/**
 * Views with no data are hidden rather than left empty, so a row without a user, time or cover
 * loses those slots.
 */
private fun NotifyItemHolder.fill(bean: TimelineNotifyBean, content: CharSequence) {
    notifyBean = bean
    val user = bean.userInfo
    avatarView.visibility = if (user == null) View.GONE else View.VISIBLE
    avatarView.setImageURI(user?.portrait ?: "")
    nameView.visibility = if (user == null) View.GONE else View.VISIBLE
    nameView.text = user?.nick ?: ""
    itemView.findViewById<TextView>(R.id.timelineNotifyContent).text = content
    // A null creation time maps to -1, so both a null and a non-positive time hide the time view.
    val createTime = bean.createTime ?: -1
    timeView.visibility = if (createTime > 0) View.VISIBLE else View.GONE
    timeView.text = if (createTime > 0) formatTime() else ""
    val cover = bean.postDetail?.post?.coverUrl ?: ""
    // A blank cover hides the view, but the view still gets the empty URI, which replaces any
    // image left over from an earlier row.
    coverView.visibility = if (cover.isBlank()) View.GONE else View.VISIBLE
    coverView.setImageURI(cover)
}

class TimelineLikeViewHolder(itemView: View) : NotifyItemHolder(itemView) {
    override fun bind(bean: TimelineNotifyBean) {
        fill(bean, ResourceUtil.getString(R.string.timeline_notify_like))
    }
}

class TimelineCommentViewHolder(itemView: View) : NotifyItemHolder(itemView) {
    override fun bind(bean: TimelineNotifyBean) {
        // The comment limit fills the format argument of the comment string.
        fill(bean, ResourceUtil.getString(R.string.timeline_notify_comment, bean.commentLimit))
    }
}

class TimelineInteractionViewHolder(itemView: View) : NotifyItemHolder(itemView) {
    override fun bind(bean: TimelineNotifyBean) {
        // When the bean has no user, this row uses the list-end string instead of the interaction
        // text.
        val content = if (bean.userInfo == null) {
            ResourceUtil.getString(R.string.list_end_no_more)
        } else {
            ResourceUtil.getString(R.string.timeline_notify_interaction)
        }
        fill(bean, content)
    }
}
