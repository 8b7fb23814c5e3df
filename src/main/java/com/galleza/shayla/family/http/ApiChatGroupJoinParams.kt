/*
 * Join parameters; with no SerializedName, Gson uses the property names liveid and reason.
 */
package com.galleza.shayla.family.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupJoinParams(
    val liveid: Int,
    val reason: String//加入理由
) : ProguardKeep
