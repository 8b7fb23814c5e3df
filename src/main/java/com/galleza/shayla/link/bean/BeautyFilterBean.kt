/*
 * Describes one filter for Gson, with img_url and default_value renamed; only value is var, so
 * default keeps the parsed value.
 */
package com.galleza.shayla.link.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class BeautyFilterBean(
    val id: Int,
    val name: String,
    @SerializedName("img_url")
    val imageUrl: String,
    val imageRes: Int,
    val bundleName: String,
    @SerializedName("default_value")
    val default: Float,
    var value: Float
) : ProguardKeep
