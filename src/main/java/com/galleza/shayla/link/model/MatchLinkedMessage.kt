/*
 * Message tagged "video.call.linked" whose remaining_time field defaults to 180.
 */
package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName

data class MatchLinkedMessage(
    @SerializedName("remaining_time")
    val timer: Int = 180,
) : LinkMessage("video.call.linked")
