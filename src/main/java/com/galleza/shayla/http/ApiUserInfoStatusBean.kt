/*
 * Gson-mapped pair of flags read from required_complete and all_complete, both held as Boolean
 * values.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserInfoStatusBean(
        @SerializedName("required_complete")
        val requiredComplete: Boolean,
        @SerializedName("all_complete")
        val allComplete: Boolean
) : ProguardKeep
