/*
 * A hobby as the server sends it: a numeric code and its name, each falling back to a default when
 * absent.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class HobbyBean(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("name")
    val name: String = ""
) : ProguardKeep
