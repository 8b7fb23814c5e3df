/*
 * One visit record: the visiting user, the number of visits, and the last visit time, kept as the
 * string the server sends.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserAccessBean(
    @SerializedName("user")
    val user: AccessUser = AccessUser(),
    @SerializedName("times")
    val times: Int = 0,
    @SerializedName("last_access_time")
    val lastAccessTime: String = ""
) : ProguardKeep
