/*
 * Holds one user's search fields; every parameter has a zero or empty default, so it can be built
 * without arguments.
 */
package com.galleza.shayla.search

import com.quavatro.ingkee.base.utils.ProguardKeep

class SearchUser(val id: Int = 0,
                 val nick: String = "",
                 val portrait: String = "",
                 val gender: Int = 0,
                 val birth: String = "",
                 val description: String = "") : ProguardKeep
