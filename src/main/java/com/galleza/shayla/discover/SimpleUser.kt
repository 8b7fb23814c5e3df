/*
 * Carries a user's basic profile fields, each with a zero or empty default, so it can be built
 * without arguments.
 */
package com.galleza.shayla.discover

import com.quavatro.ingkee.base.utils.ProguardKeep

data class SimpleUser(
        val id: Int = 0,
        val nick: String = "",
        val portrait: String = "",
        val gender: Int = 0,
        val birth: String = "",
        val description: String = ""
) : ProguardKeep
