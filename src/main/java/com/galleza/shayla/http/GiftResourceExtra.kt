/*
 * Gson model for extra gift resource data, made of an md5 string, an integer type and a zip_url
 * string.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class GiftResourceExtra(
    @SerializedName("md5")
    val md5: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("zip_url")
    val zipUrl: String
) : ProguardKeep
