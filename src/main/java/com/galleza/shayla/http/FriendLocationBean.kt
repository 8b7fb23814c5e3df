/*
 * Carries a friend's location, which Gson fills from the JSON keys country_code, country, city and
 * province, each read as a String.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class FriendLocationBean(
    @SerializedName("country_code")
    val mCountryCode: String,
    @SerializedName("country")
    val country: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("province")
    val province: String
): ProguardKeep
