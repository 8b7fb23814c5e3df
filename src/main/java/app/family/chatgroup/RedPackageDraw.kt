/*
 * Gson model of one red-pack draw: recipient, time, golds earned and a best flag.
 */
package app.family.chatgroup

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.common.plugin.model.UserModel

data class RedPackageDraw(
        @SerializedName("user")
        var user: UserModel = UserModel(),
        @SerializedName("rec_time")
        var recTime: String? = null,
        @SerializedName("earn_golds")
        var earnGolds: Int = 0,
        @SerializedName("is_best")
        private var isBest: Int = 0
) {

    /**
     * Only 1 counts as best; any other value, including the default 0, is false.
     */
    fun isBest(): Boolean {
        return isBest == 1
    }
}
