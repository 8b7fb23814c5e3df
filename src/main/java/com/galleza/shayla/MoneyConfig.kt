/*
 * Gson reads update_nick_money into this class; a missing key leaves it at 0.
 */
package com.galleza.shayla

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class MoneyConfig(
    @SerializedName("update_nick_money")
    val update_nick_money: Int = 0
) : ProguardKeep
