/*
 * Gson maps a count and a UserModel list; the count is read from JSON, not computed from the list.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class ApiAddFriendBean(
    @SerializedName("count")
    val count: Int,
    @SerializedName("users")
    val users: List<UserModel>
) : ProguardKeep
