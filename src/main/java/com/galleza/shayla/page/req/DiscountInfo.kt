/*
 * Holds the first-charge offer details parsed from a response.
 */
package com.galleza.shayla.page.req

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class DiscountInfo : ProguardKeep {
    /**
     * Bound to the JSON key "first_charge_activity"; stays null when the response omits it.
     */
    @SerializedName("first_charge_activity")
    var mFirstChargeInfo: FirstChargeInfo? = null

    class FirstChargeInfo : ProguardKeep {
        var times = 0
        var vip = 0
        var product_id: String = ""
        var desc: String = ""
        var vip_url: String = ""

    }
}
