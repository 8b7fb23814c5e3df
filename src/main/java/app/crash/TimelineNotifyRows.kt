package app.crash

import android.view.View
import android.widget.TextView
import app.media.TimeFormatter
import app.util.ResourceUtil
import com.galleza.shayla.R
import com.galleza.shayla.bean.TimelineNotifyBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * Fills one notification row: who did it, what they did, when, and the post it was about.
 */
internal fun bindNotifyRow(itemView: View, bean: TimelineNotifyBean, content: CharSequence) {
    val user = bean.userInfo
    itemView.findViewById<SafetySimpleDraweeView>(R.id.timelineNotifyAvatar).run {
        visibility = if (user == null) View.GONE else View.VISIBLE
        setImageURI(user?.portrait ?: "")
    }
    itemView.findViewById<TextView>(R.id.timelineNotifyName).run {
        visibility = if (user == null) View.GONE else View.VISIBLE
        text = user?.nick ?: ""
    }
    itemView.findViewById<TextView>(R.id.timelineNotifyContent).text = content
    val createTime = bean.createTime ?: -1
    itemView.findViewById<TextView>(R.id.timelineNotifyTime).run {
        visibility = if (createTime > 0) View.VISIBLE else View.GONE
        // Seconds from the server are turned into milliseconds.
        val time = if (createTime.toString().length <= 10) createTime * 1000 else createTime
        text = if (createTime > 0) TimeFormatter.format(System.currentTimeMillis(), time) else ""
    }
    val cover = bean.postDetail?.post?.coverUrl ?: ""
    itemView.findViewById<SafetySimpleDraweeView>(R.id.timelineNotifyPost).run {
        visibility = if (cover.isBlank()) View.GONE else View.VISIBLE
        setImageURI(cover)
    }
}

class TimelineLikeViewHolder(itemView: View) : TimelineViewHolder(itemView) {
    override fun bind(bean: TimelineNotifyBean) {
        bindNotifyRow(itemView, bean, ResourceUtil.getString(R.string.timeline_notify_like))
    }
}

class TimelineCommentViewHolder(itemView: View) : TimelineViewHolder(itemView) {
    override fun bind(bean: TimelineNotifyBean) {
        bindNotifyRow(itemView, bean, ResourceUtil.getString(R.string.timeline_notify_comment, bean.commentLimit))
    }
}

/**
 * Any other notification; a row without a user is the list-end tip.
 */
class TimelineInteractionViewHolder(itemView: View) : TimelineViewHolder(itemView) {
    override fun bind(bean: TimelineNotifyBean) {
        val content = if (bean.userInfo == null) {
            ResourceUtil.getString(R.string.list_end_no_more)
        } else {
            ResourceUtil.getString(R.string.timeline_notify_interaction)
        }
        bindNotifyRow(itemView, bean, content)
    }
}
