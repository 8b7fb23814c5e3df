/*
 * User summary whose id, nick, gender and portrait all default to zero or empty.
 */
package com.galleza.shayla.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

data class MatchUser(
    val id: Int = 0, //用户ID
    val nick: String = "", //用户昵称
    val gender: Int = 0, //用户性别
    val portrait: String = "", //用户头像url
) : ProguardKeep
