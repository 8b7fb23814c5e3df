/*
 * A voice feed page: the list of VoiceCardFeedBean entries plus gender and timbre codes, each null
 * when absent.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class VoiceCardFeedFeedBean(
    @SerializedName("voice_feeds")
    val voiceFeeds: List<VoiceCardFeedBean>? = null,
    @SerializedName("gender")
    val gender: Int? = null,
    @SerializedName("timbre")
    val timbre: Int? = null
) : ProguardKeep
