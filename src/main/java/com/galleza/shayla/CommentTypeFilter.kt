package com.galleza.shayla

import kotlin.jvm.functions.Function1

object CommentTypeFilter : Function1<TimelinePostActivity.ItemWrapper<*>, Boolean> {

    override fun invoke(it: TimelinePostActivity.ItemWrapper<*>): Boolean {
        // Keeps only wrappers whose type equals 5; any other value is filtered out.
        return it.type == 5
    }
}
