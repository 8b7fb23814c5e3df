/*
 * Wraps one item view: bind fills it from a VoiceCardRelationBean, and reset returns it to rest so
 * it can be reused.
 */
package app.common.ui.widget.likescroll

import android.view.View
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.bean.VoiceCardRelationBean
import com.galleza.shayla.util.setAvatar
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * A floating like: the liker's avatar and name.
 */
class LikeItemHolder(private val itemView: View) {

    fun view(): View = itemView

    fun bind(bean: VoiceCardRelationBean) {
        // Views are looked up by id on each bind, and a missing view is skipped.
        itemView.findViewById<SafetySimpleDraweeView>(R.id.likeItemAvatar)
            ?.setAvatar(bean.portrait, bean.gender, true)
        itemView.findViewById<TextView>(R.id.likeItemName)?.text = bean.nick
    }

    fun reset() {
        // Cancelling first stops a running animation from overwriting the values reset below.
        itemView.animate().cancel()
        itemView.translationX = 0f
        itemView.translationY = 0f
        itemView.alpha = 1f
    }
}
