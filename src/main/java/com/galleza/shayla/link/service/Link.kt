/*
 * Gson-mapped record of one linked broadcaster, whose identity is its uid alone.
 */
package com.galleza.shayla.link.service

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 连麦主播的信息
 */
data class Link(
    @SerializedName("pladr_uid")
    val uid: Int,
    @SerializedName("slt")
    var slot: Int,
    @SerializedName("pladdr")
    var mix: String,
    @SerializedName("pull_addr")
    var draw: String,
    @SerializedName("pull_cdn")
    var stream: String,
    var mute: Int,
    @SerializedName("start_time")
    val stamp: Long,
    @SerializedName("u")
    var user: UserSimple
) : ProguardKeep {

    /**
     * Equal only to an object whose class is exactly Link and that has the same uid, so slot,
     * addresses or mute may differ; null gives false.
     */
    override fun equals(other: Any?): Boolean {
        other?.also {
            if (this === other) return true
            if (other.javaClass != Link::class.java) return false
            return (other as Link).uid == this.uid
        }
        return false
    }

    /**
     * Hash uses uid only, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return uid.hashCode()
    }
}
