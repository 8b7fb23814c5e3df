/*
 * Holds a like status and total count read from the keys liked and total; equals compares both
 * fields, while hashCode gives the same value for every instance.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserLikeBean(
    @SerializedName("liked") val status: Int,
    @SerializedName("total") val total: Int
) : ProguardKeep {

    override fun equals(other: Any?): Boolean {
        // Two beans with status 1 and total 5 are equal; hash-based sets and maps still work
        // because equal objects share the constant hash.
        return other is UserLikeBean && status == other.status && total == other.total
    }

    // All instances share one hash; equality is decided by equals()
    override fun hashCode(): Int {
        return UserLikeBean::class.java.hashCode()
    }
}
