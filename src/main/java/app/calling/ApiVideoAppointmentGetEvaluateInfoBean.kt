/*
 * Gson response for evaluation info, pairing the evaluated user with separate nullable lists of
 * like and dislike tag strings.
 */
package app.calling

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.common.plugin.model.UserModel

data class ApiVideoAppointmentGetEvaluateInfoBean(

    @SerializedName("user")
    var user: UserModel? = null,
    @SerializedName("like_tags")
    var likeTags: List<String>? = null,
    @SerializedName("dislike_tags")
    var dislikeTags: List<String>? = null
)
