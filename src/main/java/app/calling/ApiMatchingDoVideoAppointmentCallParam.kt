/*
 * Gson request body naming the target user id for a matching video appointment call.
 */
package app.calling

import com.google.gson.annotations.SerializedName

data class ApiMatchingDoVideoAppointmentCallParam(
    @SerializedName("target_uid")
    val targetUid: Int
)
