/*
 * Describes one recommend tab by id and name; either may be null.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class RecommendTabBean(
    val id: Int?,
    val name: String?
) : ProguardKeep {
}
