/*
 * Gson-mapped payload carrying one integer id under the JSON key id.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserDeleteParam(
        @SerializedName("id")
        val id: Int
) : ProguardKeep
