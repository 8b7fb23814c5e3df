/*
 * Gson-mapped payload pairing one appointment type with a list of user ids, written under the keys
 * appointment_type and uids.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserAppointmentUploadParam(
        @SerializedName("appointment_type")
        val type: Int,
        @SerializedName("uids")
        val userIds: List<Int>
): ProguardKeep
