/*
 * Gson response carrying one text string for the video appointment, null when absent.
 */
package app.calling

import com.google.gson.annotations.SerializedName

data class ApiVideoAppointmentProtocBean(
    @SerializedName("text")
    var text: String? = null
)
