/*
 * Carries like counts for one id, read from a JSON result model.
 */
package com.galleza.shayla.link.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.common.plugin.model.BaseResultModel

data class LikeCountInfo(
    var id: Int,
    @SerializedName("num_laud_followers")
    var num_followers: Int,
    @SerializedName("num_laud_followings")
    var num_followings: Int,
    var new_laud_like_num: Int
): BaseResultModel<LikeCountInfo>()
