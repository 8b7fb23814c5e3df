/*
 * Records a MatchedPayClick with result "0", against the "1" that GotoAddFriendAction sends.
 */
package com.galleza.shayla.view

import com.galleza.shayla.track.MatchedPayClick

internal object MatchedPayCancelAction : () -> Unit {
    override fun invoke() {
        MatchedPayClick(result = "0").send()
    }
}
