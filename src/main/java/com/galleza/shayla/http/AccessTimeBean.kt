/*
 * Gson maps an access count and an integer new-access flag from JSON.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class AccessTimeBean(
        @SerializedName("times")
        val times: Int,
        @SerializedName("is_new_access")
        val isNewAccess: Int
) : ProguardKeep {
    /**
     * True only when is_new_access is exactly 1.
     */
    fun hadNewAccess(): Boolean = isNewAccess == 1
}
