/*
 * Success message "c.match.succ", whose sender and receiver are read by Gson and may be null.
 */
package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName

data class VoiceMatchSucMessage(
    @SerializedName("sendUser") var sendUser: MatchUser? = null,
    @SerializedName("receiveUser") val receiveUser: MatchUser? = null
) : LinkMessage("c.match.succ")
