/*
 * Action event recharge_page_post with two string fields, both empty unless given; the rest comes
 * from UserTrack.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "recharge_page_post",
    isCarryPathInfo = false,
    isRealTime = false,
    md_etype = LogType.Action
)
class ChargePostTrack(
    val first_recharge: String = "",
    val recharge_path: String = ""
) : UserTrack() {

}
