package com.galleza.shayla

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * The texts are defaults, and equality ignores them.
 */
data class CommentEmptyData(val main: String = "还没有人评论哦", val sub: String = "快来当沙发吧") : ProguardKeep {
    // Any two empty placeholders count as the same item
    override fun equals(other: Any?): Boolean {
        return other is CommentEmptyData
    }
}
