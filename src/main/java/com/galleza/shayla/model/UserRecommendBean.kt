/*
 * Gson-mapped user card for recommendation lists. Every constructor parameter has a default, so
 * Kotlin also generates a no-argument constructor, and keys missing from the JSON keep zero,
 * empty, false or null.
 */
package com.galleza.shayla.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserRecommendBean(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("nick")
    val nick: String = "",
    @SerializedName("portrait")
    val portrait: String = "",
    @SerializedName("gender")
    val gender: Int = 0,
    @SerializedName("is_vip")
    val isVip: Boolean = false,
    @SerializedName("authentication")
    val authentication: Int = 0,
    @SerializedName("official")
    val official: Int = 0,
    @SerializedName("moment")
    val moment: String? = null,
    @SerializedName("description")
    val description: String = "",
    @SerializedName("details")
    val details: String = "",
    @SerializedName("distance")
    val distance: String = "",
    @SerializedName("is_online")
    val isOnline: Int = 0,
    @SerializedName("has_greet")
    var hasGreet: Int = 0,
    @SerializedName("token")
    var token: String = "",
    @SerializedName("expr")
    var expr: String = ""
) : ProguardKeep {

    /**
     * createFooter marks a footer item with id -1.
     */
    companion object {
        @JvmStatic
        fun createFooter(): UserRecommendBean = UserRecommendBean(id = -1)

        /**
         * Gives the same bean as a call with no arguments, because id 0 is already the default.
         */
        @JvmStatic
        fun placeholder(): UserRecommendBean = UserRecommendBean(id = 0)
    }
}
