package com.galleza.shayla.link.model

import app.login.UserManager
import com.galleza.shayla.link.service.Link
import com.galleza.shayla.link.service.UserSimple
import com.google.gson.annotations.SerializedName

data class CallLinkMessage(
    @SerializedName("liveid")
    val live: String = "0",
    @SerializedName("slot")
    val slot: Int = 0,
    @SerializedName("link_users")
    val users: List<Link> = emptyList()
) : LinkMessage("call.info") {

    val myUser: UserSimple
        get() = users.firstOrNull { it.uid == UserManager.ins().uid }?.user ?: NONE_USER

    val taUser: UserSimple
        get() = users.firstOrNull { it.uid != UserManager.ins().uid }?.user ?: NONE_USER

    companion object {
        private val NONE_USER = UserSimple(0, "", "", -1, "", "")
    }
}
