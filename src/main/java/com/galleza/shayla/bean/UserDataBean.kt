/*
 * A user data response with the dm_error code and error_msg. Its data field is read through
 * RawJsonAdapter into a String rather than into a typed object.
 */
package com.galleza.shayla.bean

import com.galleza.shayla.util.RawJsonAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserDataBean(
    @SerializedName("dm_error")
    val errorCode: Int = 0,
    @SerializedName("error_msg")
    val errorMsg: String? = null,
    @JsonAdapter(RawJsonAdapter::class)
    @SerializedName("data")
    val data: String? = null
) : ProguardKeep
