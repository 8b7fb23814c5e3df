/*
 * Describes a voice signature by id, audio url from voice_url and a Float duration; two beans with
 * the same id but a different url or duration count as equal.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserSignatureBean(
    @SerializedName("id") val id: Int,
    @SerializedName("voice_url") val url: String,
    @SerializedName("duration") val duration: Float
) : ProguardKeep {

    // Signatures are identified by id alone
    override fun equals(other: Any?): Boolean {
        return other is UserSignatureBean && id == other.id
    }

    override fun hashCode(): Int {
        // The id itself is the hash, so equal ids give equal hashes as equals requires; id 7
        // hashes to 7.
        return id
    }
}
