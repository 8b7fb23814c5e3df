/*
 * One page of a post's comments, with is_last marking the final page; both fields have defaults.
 */
package com.galleza.shayla.http

import com.galleza.shayla.bean.TimelineComment
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostCommentListBean(
    val comments: List<TimelineComment> = listOf(),
    @SerializedName("is_last")
    val isLast: Boolean = false
) : ProguardKeep
