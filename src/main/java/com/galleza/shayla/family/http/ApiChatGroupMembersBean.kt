/*
 * Decoded page of chat-group members split by role, with a numeric paging flag.
 */
package com.galleza.shayla.family.http

import com.galleza.shayla.family.bean.FamilyMember
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupMembersBean(
    @SerializedName("creator")
    val creator: FamilyMember,
    @SerializedName("members")
    val members: List<FamilyMember>,
    @SerializedName("elders")
    val elders: List<FamilyMember>,
    @SerializedName("deputies")
    val deputies: List<FamilyMember>,
    @SerializedName("has_more")
    val hasMore : Int
): ProguardKeep {

    /**
     * True only when the flag equals 1; any other value, such as 0 or 2, gives false.
     */
    fun hasMore():Boolean{
        return hasMore == 1
    }
}
