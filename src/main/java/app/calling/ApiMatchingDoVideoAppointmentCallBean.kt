/*
 * Gson response for a matching video appointment call, giving a success code and failure message.
 */
package app.calling

import com.google.gson.annotations.SerializedName

data class ApiMatchingDoVideoAppointmentCallBean(
    @SerializedName("success")
    var success: Int = 0,
    @SerializedName("fail_msg")
    var failMsg: String? = null
)
