/*
 * Gson target for slipmatch messages, holding the userInfo object as user.
 */
package app.liveevent

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.common.plugin.model.UserModel

data class BothLikeBean(
    @SerializedName("userInfo") val user: UserModel? = null
)
