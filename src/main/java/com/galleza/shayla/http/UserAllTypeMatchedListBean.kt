/*
 * Pairs a matched user's info, read from the user_info key, with an integer type code.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserAllTypeMatchedListBean(
        @SerializedName("user_info")
        val user: UserMatchedListBean,
        @SerializedName("type")
        val type: Int
) : ProguardKeep
