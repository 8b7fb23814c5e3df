/*
 * Gson-mapped response carrying an error code and message, a list of gifts, and the dft_select and
 * max_gold integers that come with that list.
 */
package com.galleza.shayla.http

import com.galleza.shayla.bean.GiftBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiResourceUserGiftsBean(
    @SerializedName("dft_select")
    val dftSelect: Int,
    @SerializedName("dm_error")
    val dmError: Int,
    @SerializedName("error_msg")
    val errorMsg: String,
    @SerializedName("gifts")
    val gifts: List<GiftBean>,
    @SerializedName("max_gold")
    val maxGold: Int
) : ProguardKeep
