/*
 * Gson request parameters for adding an evaluation after a video appointment, carrying the like
 * type, target user, live id and optional names.
 */
package app.calling

import com.google.gson.annotations.SerializedName

data class ApiVideoAppointmentAddEvaluateParam(
    @SerializedName("like_type")
    val likeType: Int,
    @SerializedName("target_uid")
    val targetUid: Int,
    @SerializedName("liveid")
    val liveId: String,
    @SerializedName("name")
    val name: String?,
    @SerializedName("name_udef")
    val nameUserDefined: String?,
)
