/*
 * Gson response holding an optional list of barrage tags, left null when none are sent.
 */
package app.calling

import com.google.gson.annotations.SerializedName

data class ApiVideoAppointmentGetBarrageListBean(
    @SerializedName("tags")
    var tags: List<TagBean>? = null
) {
}
