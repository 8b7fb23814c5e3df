/*
 * Immutable record of one stream's push-quality readings; every field has a default, so an
 * instance can be built with no arguments or with only some values named.
 */
package com.galleza.shayla.link.track

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Unlike SDKLogTrack, this uses exposure_value and exposure_point and has no live_id or pk fields.
 */
data class SDKLogEntity(
        val streamid: String = "",
        val stream_type: String = "",
        val server_ip: String = "",
        val timestamp: Int = 0,
        val bitrate: Int = 0,
        val encoder: Int = 0,
        val connect: Int = 0,
        val resolution: String = "",
        val domain: String = "",
        val fps: String = "",
        val delaytime: String = "",
        val capturefps: String = "",
        val exposure_value: Int = 0,
        val exposure_point: String = "",
        val custom: String = ""
) : ProguardKeep
