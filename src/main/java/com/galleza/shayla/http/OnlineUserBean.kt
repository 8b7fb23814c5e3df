/*
 * Wraps a parsed user model together with its is_greet integer flag from JSON.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

// {
//   "user": {},
//   "is_greet": 1
// },
data class OnlineUserBean(
    @SerializedName("user")
    val user: UserModel,

    @SerializedName("is_greet")
    val isGreet: Int
) : ProguardKeep {
    /**
     * True only when is_greet is exactly 1; 0 or any other value reads as not greeted.
     */
    val isGreeted: Boolean
        get() = isGreet == 1
}
