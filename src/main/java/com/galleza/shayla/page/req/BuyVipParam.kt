/*
 * Request parameters that carry a user id and a requested VIP id.
 */
package com.galleza.shayla.page.req

import com.quavatro.ingkee.network.http.param.ParamEntity

data class BuyVipParam(
    var uid: Int,
    var reqVipId: Int
) : ParamEntity() {
}
