package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

//{
//    "is_get_award": true,
//    "award_today": 20,
//    "award_tomorrow": 15,
//}
data class InviteCodeBean(
    @SerializedName("is_get_award")
    val getAward: Boolean,

    @SerializedName("award_today")
    val awardToday: Int,

    @SerializedName("award_tomorrow")
    val awardTomorrow: Int
) : ProguardKeep
