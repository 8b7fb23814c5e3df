/*
 * Holds one friend-request entry parsed by Gson: the requesting user plus the integer from and
 * status codes.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

/**
 * status is a var, unlike user and from, so it can be updated in place after parsing.
 */
data class FriendRequestInfoBean(
    @SerializedName("user")
    val user: UserModel,
    @SerializedName("from")
    val from: Int,
    @SerializedName("status")
    var status: Int
) : ProguardKeep
