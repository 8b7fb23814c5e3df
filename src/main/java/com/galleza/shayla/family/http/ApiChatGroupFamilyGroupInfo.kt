/*
 * Gson-mapped group response that pairs the GroupChatInfo under info with the send_interval value
 * as sendInterval.
 */
package com.galleza.shayla.family.http

import com.galleza.shayla.http.GroupChatInfo
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupFamilyGroupInfo(
    @SerializedName("info")
    val info: GroupChatInfo,
    @SerializedName("send_interval")
    val sendInterval: Int
) : ProguardKeep
