/*
 * One entry of the switch_list array, pairing a string key with an integer switch value.
 */
package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class AppConfigDetailBean(
    @SerializedName("key") val key: String,
    @SerializedName("switch") val switch: Int
): ProguardKeep
