package com.galleza.shayla

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * The text is a default, and equality ignores it.
 */
data class CommentFooterData(val content: String = "没有更多评论了～") : ProguardKeep {
    // Any two footers count as the same item
    override fun equals(other: Any?): Boolean {
        return other is CommentFooterData
    }
}
