package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * One level track of a user (charm or rich): current value, level, distance to the next level.
 */
class UserLevelBean(
    @SerializedName("current_value")
    val currentValue: Int = 0,
    @SerializedName("level")
    val level: Int = 0,
    @SerializedName("next_diff")
    val nextDiff: Int = 0,
    @SerializedName("current_level_max")
    val currentLevelMax: Int = 0,
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("level_title")
    val levelTitle: String = "",
    @SerializedName("image")
    val image: String = ""
) : ProguardKeep
