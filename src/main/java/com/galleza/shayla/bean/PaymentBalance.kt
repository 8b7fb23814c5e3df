/*
 * Holds a gold balance and the have_charged flag, both defaulting to zero or false.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class PaymentBalance(
    val gold : Int = 0,
    @SerializedName("have_charged")
    val haveCharged : Boolean = false
) : ProguardKeep
