package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * count falls back to 10 per request unless the caller passes another value.
 */
data class ApiPostFeedListBean(
        val peer_id: Int,
        val last_feed_create_time: Long,
        val count: Int = 10
) : ProguardKeep
