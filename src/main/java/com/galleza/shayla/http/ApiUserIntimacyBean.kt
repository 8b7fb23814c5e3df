/*
 * Pairs a text value with an integer read from the JSON key "value_num".
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserIntimacyBean(val value: String, @SerializedName("value_num") val valueNum: Int) : ProguardKeep
