/*
 * Wraps a timeline comment for display, giving its commenter and a creation time that is formatted
 * again on every read.
 */
package com.galleza.shayla

import app.media.TimeFormatter
import com.galleza.shayla.bean.TimelineComment
import com.galleza.shayla.bean.TimelineCommentUser
import com.quavatro.ingkee.base.utils.ProguardKeep
import java.util.Date

data class CommentData(val comment: TimelineComment) : ProguardKeep {
    val timestamp: String
        get() {
            // A creation time of zero or less gives an empty string. 1600000000 has 10 digits and
            // is multiplied by 1000, while 1600000000000 is used as is.
            if (comment.createTime <= 0) {
                return ""
            }
            // Values of up to 10 digits are in seconds
            val timeStamp = if (comment.createTime.toString().length <= 10) {
                (comment.createTime * 1000)
            } else {
                comment.createTime
            }
            return TimeFormatter.format(Date(timeStamp))
        }

    val user: TimelineCommentUser
        get() = comment.commentUser
}
