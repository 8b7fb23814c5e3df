/*
 * One match pair: a male and a female user, both required.
 */
package com.galleza.shayla.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

data class MatchItemBean(
    var male: MatchUserBean,
    var female: MatchUserBean
) : ProguardKeep
