package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class FreeCallData(
    @SerializedName("free_video_times")
    val videoTimes: Int = 0
) : ProguardKeep {

    fun freeVideoTimes(): Int = videoTimes
}
