/*
 * Body for creating a comment on a post; comment_id defaults to an empty string.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostCommentCreateBean(
    val post_id: String,
    val post_uid: Int,
    val comment_id: String = "",
    val content: ApiPostCommentBean
) : ProguardKeep
