/*
 * Open base model for a gift resource parsed by Gson; a Kotlin call with no arguments gets -1 for
 * each integer and an empty pic.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

open class GiftResource (
    @SerializedName("aid")
    val aid: Int = -1,
    @SerializedName("id")
    val resId: Int = -1,
    @SerializedName("necessary")
    val necessary: Int = -1,
    @SerializedName("pic")
    val pic: String = ""
) : ProguardKeep
