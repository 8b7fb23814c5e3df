package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * The answer to a like: the relation it left between the two users (an ordinal of Relation) and
 * the server's message for it.
 */
data class LikeRequestResult(
    @SerializedName("user_relation")
    val mUserRelation: Int = 0,
    @SerializedName("message")
    val message: String = ""
) : ProguardKeep {

    enum class Relation {
        NONE,
        LIKE,
        LIKED,
        EACH,
        BLACK
    }
}
