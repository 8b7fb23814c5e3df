/*
 * Holds the Gson-mapped payload of a "match.result" link message, and link_users maps to users. A
 * result of 0 means success. The default result of 1 means a message without that field counts as
 * failed.
 */
package com.galleza.shayla.link.model

import com.galleza.shayla.link.service.Link
import com.galleza.shayla.link.service.UserSimple
import com.google.gson.annotations.SerializedName

data class QuickMatchResultMessage(val version: Long = 0,
                                   var result: Int = 1,
                                   var liveid: String = "",
                                   var user: UserSimple = UserSimple(0, "", "", 0, "", ""),
                                   var needDiamond: Int = 0,
                                   @SerializedName("link_users")
                                   val users: List<Link> = emptyList()
) : LinkMessage("match.result") {
    fun isSuccess() = result == 0

    /**
     * Every message of this type passes check.
     */
    override fun check() = true
}
