/*
 * The user a comment replies to; uid defaults to 0 and nick to an empty string.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostCommentReplyBean(
    val uid: Int = 0,
    val nick: String = ""
) : ProguardKeep {
    companion object {
        private val EMPTY = ApiPostCommentReplyBean()
        /**
         * Each read of empty returns the one shared EMPTY instance.
         */
        val empty get() = EMPTY
    }
}
