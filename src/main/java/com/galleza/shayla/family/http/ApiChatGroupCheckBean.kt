/*
 * Response model for checking a family. The group and its creator may be missing and default to
 * null, while member count and day, week and total contribution are required integers.
 */
package com.galleza.shayla.family.http

import com.galleza.shayla.discover.SimpleUser
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupCheckBean(
        @SerializedName("chatgroup") val family: SimpleFamily? = null,
        @SerializedName("creator") val creator: SimpleUser? = null,
        @SerializedName("member_count") val members: Int,
        @SerializedName("day_contribution") val dayContribution: Int,
        @SerializedName("week_contribution") val weekContribution: Int,
        @SerializedName("total_contribution") val totalContribution: Int
) : ProguardKeep
