/*
 * Gson-mapped wrapper for a single string read from the adult_birth key.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserDefaultAdultBirthBean(
        @SerializedName("adult_birth")
        val adultBirth: String
) : ProguardKeep
