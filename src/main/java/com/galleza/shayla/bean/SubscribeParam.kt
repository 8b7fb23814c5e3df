/*
 * The request body that names the product to subscribe to under product_id.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class SubscribeParam(
    @SerializedName("product_id")
    val productId: String
) : ProguardKeep
