/*
 * One comment on a timeline post: its ids, the uid of the post's author, the creation time,
 * optional content and the commenting user. commentUser falls back to a TimelineCommentUser with
 * an empty portrait when user_info is missing.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class TimelineComment(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("comment_id")
    val commentId: String = "",
    @SerializedName("post_id")
    val postId: String = "",
    @SerializedName("post_uid")
    val postUid: Int = 0,
    @SerializedName("create_time")
    val createTime: Long = 0L,
    @SerializedName("content")
    val content: TimelineCommentContent? = null,
    @SerializedName("user_info")
    val commentUser: TimelineCommentUser = TimelineCommentUser(portrait = "")
) : ProguardKeep
