/*
 * Gson-mapped item tying a uid to a value string and to a numeric value read from value_num.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserIntimacyBatchItemBean(
        @SerializedName("uid")
        val userId: Int,
        val value: String,
        @SerializedName("value_num")
        val valueNum: Int
) : ProguardKeep
