/*
 * Action event pay_recharge_result: product_id and result are required, and the other five strings
 * default to empty when omitted. It extends UserTrack.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "pay_recharge_result",
    isCarryPathInfo = false,
    isRealTime = false,
    md_etype = LogType.Action
)
class ChargeResultTrack(
    val product_id: String,
    val manner: String = "",
    val result: String,
    val err_code: String = "",
    val err_info: String = "",
    val first_recharge: String = "",
    val recharge_path: String = ""
) : UserTrack() {

}
