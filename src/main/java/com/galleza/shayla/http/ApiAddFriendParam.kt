/*
 * Request body with an id and a from value, plus a mutable liveid that stays null unless set.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiAddFriendParam(
    @SerializedName("id")
    val id: Int,
    @SerializedName("from")
    val from: Int,
    @SerializedName("liveid")
    var liveId: String? = null
) : ProguardKeep
