/*
 * Carries a first-click announcement string that defaults to empty.
 */
package com.galleza.shayla.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

data class MatchPremiseBean(
        var first_click_announcement: String = ""
        ) : ProguardKeep
