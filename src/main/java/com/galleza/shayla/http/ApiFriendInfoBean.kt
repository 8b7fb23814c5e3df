/*
 * Friend flag reply. The property getter is renamed on the JVM so it does not clash with
 * isFriend(), which returns the same Int.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiFriendInfoBean(
    @get:JvmName("isFriendValue")
    @SerializedName("is_friend")
    val isFriend: Int = 0
) : ProguardKeep {

    fun isFriend(): Int = isFriend
}
