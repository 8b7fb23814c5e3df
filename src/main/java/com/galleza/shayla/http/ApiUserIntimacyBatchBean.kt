/*
 * Gson-mapped envelope with an error code from dm_error, a message from error_msg and a data list
 * of ApiUserIntimacyBatchItemBean entries.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserIntimacyBatchBean(
        @SerializedName("dm_error")
        val errorCode: Int,
        @SerializedName("error_msg")
        val errorMsg: String,
        val data: List<ApiUserIntimacyBatchItemBean>
) : ProguardKeep
