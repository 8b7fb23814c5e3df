/*
 * The wallet balance response in BaseModel form: the gold and point amounts, both 0 when absent.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel

class WalletDataBean(
    @SerializedName("gold")
    val gold: Int = 0,
    @SerializedName("point")
    val point: Int = 0
) : BaseModel(), ProguardKeep
