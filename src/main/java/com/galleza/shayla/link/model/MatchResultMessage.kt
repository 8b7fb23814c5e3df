/*
 * Models the "match.info" message: live room, slot, remaining time and linked users. It picks out
 * the current user and the other party by comparing each Link's uid with UserManager's uid, and
 * either lookup falls back to one shared placeholder user.
 */
package com.galleza.shayla.link.model

import app.login.UserManager
import com.galleza.shayla.link.service.Link
import com.galleza.shayla.link.service.UserSimple
import com.google.gson.annotations.SerializedName

data class MatchResultMessage(
    @SerializedName("liveid")
    val live: String = "0",
    @SerializedName("slot")
    val slot: Int = 1,
    @SerializedName("remaining_time")
    val timer: Int = 300,
    @SerializedName("link_users")
    val users: List<Link> = emptyList(),
) : LinkMessage("match.info") {

    companion object {
        private val NONE_USER = UserSimple(0, "", "", -1, "", "")
    }

    fun getMyUser() =
        users.firstOrNull { it.uid == UserManager.ins().getUid() }?.user ?: NONE_USER

    /**
     * Returns the first non-matching entry, so any further users are ignored.
     */
    fun getTaUser() =
        users.firstOrNull { it.uid != UserManager.ins().getUid() }?.user ?: NONE_USER
}
