/*
 * Gson reads the JSON "receive_diamond" count into diamond through the name mapping.
 */
package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiGetDiamondBean(
    @SerializedName("receive_diamond") val diamond: Int
): ProguardKeep
