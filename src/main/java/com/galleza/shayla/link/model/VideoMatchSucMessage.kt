/*
 * Holds both matched users of a video match-success message, read by Gson from sendUser and
 * receiveUser.
 */
package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName

data class VideoMatchSucMessage(@SerializedName("sendUser") var sendUser: MatchUser? = null,
   @SerializedName("receiveUser") val receiveUser: MatchUser? = null) : LinkMessage("c.video.match.succ")
