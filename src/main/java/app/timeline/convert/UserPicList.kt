/*
 * Gson fills pics and each UserPic, and fields missing from the JSON keep their defaults of empty
 * text or 0.
 */
package app.timeline.convert

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * A user's album as get_pics returns it, in position order.
 */
data class UserPicList(
    @SerializedName("pics")
    val pics: List<UserPic> = listOf()
) : ProguardKeep {

    /**
     * One album entry, where the JSON key pic is stored in url.
     */
    data class UserPic(
        @SerializedName("key")
        val key: String = "",
        @SerializedName("pic")
        val url: String = "",
        @SerializedName("pos")
        val pos: Int = 0,
        @SerializedName("status")
        val status: Int = 0
    ) : ProguardKeep
}
