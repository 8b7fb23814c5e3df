/*
 * Request parameters that carry a user id and a language string.
 */
package com.galleza.shayla.page.req

import com.quavatro.ingkee.network.http.param.ParamEntity

data class RenewVipParam(var uid: Int, var lang: String) : ParamEntity() {

}
