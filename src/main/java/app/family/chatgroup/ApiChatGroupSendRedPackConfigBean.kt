/*
 * Gson model of red-pack sending limits; all fields default to 0, which is what a missing JSON key
 * leaves.
 */
package app.family.chatgroup

import com.google.gson.annotations.SerializedName

data class ApiChatGroupSendRedPackConfigBean(
        @SerializedName("max_golds")
        var maxGolds: Int = 0,
        @SerializedName("max_num")
        var maxNum: Int = 0,
        @SerializedName("max_single_golds")
        var maxSingleGolds: Int = 0,
        @SerializedName("least_single_golds")
        var leastSingleGolds: Int = 0
)
