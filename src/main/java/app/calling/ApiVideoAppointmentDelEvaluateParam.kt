/*
 * Gson request body listing the evaluation ids to delete under the ids key.
 */
package app.calling

import com.google.gson.annotations.SerializedName

data class ApiVideoAppointmentDelEvaluateParam(
    @SerializedName("ids")
    val ids: List<Int>,
)
