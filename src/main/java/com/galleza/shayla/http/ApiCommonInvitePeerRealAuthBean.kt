/*
 * Reply holding a single tips text, null when the server sends none.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiCommonInvitePeerRealAuthBean(
    @SerializedName("tips")
    val tips: String? = null
) : ProguardKeep
