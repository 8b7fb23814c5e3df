/*
 * Gson request body for a video appointment application, holding one integer type.
 */
package app.calling

import com.google.gson.annotations.SerializedName

data class ApiVideoAppointmentApplyParam(
    @SerializedName("type")
    val type: Int
)
