/*
 * Gson response for one page of video appointment users, with has_more telling whether another
 * page exists.
 */
package app.calling

import com.galleza.shayla.link.model.VideoAppointmentInfoBean
import com.google.gson.annotations.SerializedName

data class ApiVideoAppointmentQueryBean(
    @SerializedName("users")
    var users: ArrayList<VideoAppointmentInfoBean>? = null,
    @SerializedName("has_more")
    var hasMore: Int = 0,
) {
    /**
     * True only when has_more is exactly 1.
     */
    val isHasMore: Boolean
        get() = hasMore == 1
}
