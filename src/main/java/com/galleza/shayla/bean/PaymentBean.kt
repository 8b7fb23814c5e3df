/*
 * Describes one payment option: gold comes from num, sysGold from sys_num and value from
 * pay_money. None of its fields has a default.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class PaymentBean(
    val id : Int,
    @SerializedName("num")
    val gold : Int,
    @SerializedName("sys_num")
    val sysGold : Int,
    @SerializedName("desc")
    val desc : String,
    @SerializedName("pay_money")
    val value : Int
) : ProguardKeep
