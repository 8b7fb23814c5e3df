/*
 * Decoded permission data for a group: a tid string plus two MemberPermissionBean objects, the
 * user's read from user_permission and the peer's from peer_permission.
 */
package com.galleza.shayla.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ChatGroupMemberPermissionBean(
    @SerializedName("tid")
    val tid: String,
    @SerializedName("user_permission")
    val userFamilyPermission: MemberPermissionBean,
    @SerializedName("peer_permission")
    val memberFamilyPermission: MemberPermissionBean
):ProguardKeep {
}
