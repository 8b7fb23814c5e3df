/*
 * Holds one matched user's id, nick and portrait, read from keys of the same names.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserMatchedListBean(
    val id: Int,
    val nick: String,
    val portrait: String
) : ProguardKeep
