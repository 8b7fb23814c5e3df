/*
 * Holds a "total" count and a "list" of batch items; nothing here ties total to the list size.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserIntimacyListBean(
    @SerializedName("total") val total: Int,
    @SerializedName("list") val list: List<ApiUserIntimacyBatchItemBean>
) : ProguardKeep
