/*
 * Models an "hl_users" message holding a version and the Link list read from link_users. Its check
 * accepts every instance.
 */
package com.galleza.shayla.link.model

import com.galleza.shayla.link.service.Link
import com.google.gson.annotations.SerializedName

data class LinkChangeMessage(
        val version: Long = 0,
        @SerializedName("link_users")
        val users: List<Link> = listOf()
) : LinkMessage("hl_users") {

    override fun check(): Boolean = true
}
