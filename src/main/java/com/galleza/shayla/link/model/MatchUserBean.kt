/*
 * Mutable id, nickname and portrait for one side of a match pair.
 */
package com.galleza.shayla.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

data class MatchUserBean(
    var id: Int = 0,
    var nick: String = "",
    var portrait: String = ""
) : ProguardKeep {}
