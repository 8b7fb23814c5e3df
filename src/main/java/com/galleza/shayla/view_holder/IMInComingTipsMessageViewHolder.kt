package com.galleza.shayla.view_holder

import android.view.View
import android.widget.FrameLayout

/**
 * A tips row has no bubble of its own: the tips text is the row's error line, filled by
 * IMMessageViewHolder.bindMessage.
 */
class IMInComingTipsMessageViewHolder(itemView: View) : IMNoSourceViewHolder(itemView) {

    override fun buildContent(content: FrameLayout) {
        content.visibility = View.GONE
    }
}
