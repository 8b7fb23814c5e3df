/*
 * Models a "match.continue" message with a version, remaining_time stored as timer with a default
 * of -2, and a LinkUserState list. Its check accepts every instance.
 */
package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName

data class LinkChargeMessage(
        val version: Long = 0,
        @SerializedName("remaining_time")
        val timer: Int = -2,
        @SerializedName("list")
        val state: List<LinkUserState> = listOf()
) : LinkMessage("match.continue") {

    override fun check(): Boolean = true
}
