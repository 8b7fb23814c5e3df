/*
 * The request body carrying model_name. It has no default, so every caller must pass it.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class UpdateInfoPayMoney(
    @SerializedName("model_name")
    val modelName: String
) : ProguardKeep
