/*
 * A comment's content: its text plus the user it replies to.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostCommentBean(
    val text: String,
    val reply: ApiPostCommentReplyBean
) : ProguardKeep
