/*
 * Gson model of a user's mutual, follower and following counts, read from their num_ JSON fields.
 */
package com.galleza.shayla.repository.user.strategy

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel

class SocialResponse(
    @SerializedName("num_mutual")
    val numMutual: Int = 0,
    @SerializedName("num_follower")
    val numFollower: Int = 0,
    @SerializedName("num_following")
    val numFollowing: Int = 0
) : BaseModel(), ProguardKeep
