/*
 * Names one comment to delete by its post_id and comment_id.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostCommentDeleteBean(
    val post_id: String,
    val comment_id: String
) : ProguardKeep
