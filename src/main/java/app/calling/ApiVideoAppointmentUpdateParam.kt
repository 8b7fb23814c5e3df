/*
 * Gson request body for updating video appointment settings, built by
 * ApiVideoAppointmentInfoBean.toUpdateParam from its id, media URLs and price.
 */
package app.calling

import com.google.gson.annotations.SerializedName

data class ApiVideoAppointmentUpdateParam(
    @SerializedName("id")
    val id: Int,
    @SerializedName("video")
    val video: String?,
    @SerializedName("video_cover")
    val videoCover: String?,
    @SerializedName("cover")
    val cover: String?,
    @SerializedName("price")
    val price: Int
)
