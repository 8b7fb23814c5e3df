/*
 * Gson-mapped JSON body that sends the red pack id as redpack_id to RedPackApi.openManualRedPack.
 */
package app.api

import com.google.gson.annotations.SerializedName

data class OpenRedPackParam(
    @SerializedName("redpack_id")
    val redPackId: String
) {
    override fun toString(): String {
        return "ApiCommonOpenManualRedPackParam(redPackId=$redPackId)"
    }
}
