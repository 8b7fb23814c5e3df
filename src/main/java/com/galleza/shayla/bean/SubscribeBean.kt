/*
 * The subscribe response, holding the order string, which is null when the key is missing.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class SubscribeBean(
    @SerializedName("order")
    val order: String? = null
) : ProguardKeep
