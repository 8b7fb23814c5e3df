/*
 * Holds a nullable list of match pairs, null by default.
 */
package com.galleza.shayla.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

data class MatchInfoBean(
    var users: List<MatchItemBean>? = null
) : ProguardKeep
