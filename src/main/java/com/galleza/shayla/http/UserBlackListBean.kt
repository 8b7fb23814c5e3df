/*
 * Describes one black list entry by the user's id, nickname and portrait string.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserBlackListBean(
    val id: Int,
    val nick: String,
    val portrait: String
) : ProguardKeep
