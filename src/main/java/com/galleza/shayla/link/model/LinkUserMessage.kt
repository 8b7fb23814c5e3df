/*
 * Gson-mapped LinkMessage tagged "hl_users" carrying a version and the linked users read from
 * "link_users".
 */
package com.galleza.shayla.link.model

import com.galleza.shayla.link.service.Link
import com.google.gson.annotations.SerializedName

data class LinkUserMessage(
    var version: Long = 0,
    @SerializedName("link_users")
    val users: List<Link> = emptyList(),
) : LinkMessage("hl_users")
