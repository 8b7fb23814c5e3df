/*
 * Gson response with a video appointment status code, defaulting to 0, plus optional hint text.
 */
package app.calling

import com.google.gson.annotations.SerializedName

data class ApiVideoAppointmentCheckStatusBean(
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("hint")
    var hint: String? = null
)
