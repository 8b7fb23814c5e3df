/*
 * Pairs a like_time value with the users listed under like_users; LikeMeBean holds a list of these
 * as fans.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class LikeMeUserBean(
    @SerializedName("like_time")
    val likeTime: Long,

    @SerializedName("like_users")
    val likeUsers: List<UserModel>
) : ProguardKeep
