/*
 * Gson-mapped wrapper whose UserMedalBean entries are read from a "list" key.
 */
package com.galleza.shayla

import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserMedalList(
        val list: List<UserMedalBean>
) : ProguardKeep
