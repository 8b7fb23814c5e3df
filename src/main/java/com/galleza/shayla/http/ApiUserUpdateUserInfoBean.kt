/*
 * User info body with nullable text fields, an integer gender and an integer "interests" list.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserUpdateUserInfoBean(
    @SerializedName("portrait")
    val portrait: String?,
    @SerializedName("nick")
    val nick: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("birth")
    val birth: String?,
    @SerializedName("gender")
    val gender: Int = -1,
    @SerializedName("country_code")
    val country_code: String?,
    @SerializedName("interests")
    val hobbyList: List<Int>?
) : ProguardKeep
