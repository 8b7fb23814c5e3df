/*
 * Gson-mapped holder for one integer read from or written to the scale key, defaulting to 3.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiResourceGiftBadgeBean(
    @SerializedName("scale")
    val scale: Int = 3
) : ProguardKeep
