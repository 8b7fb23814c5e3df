/*
 * Holds a red packet's JSON data together with the status codes that say whether it can still be
 * taken. The status defaults to STATUS_CAN_GET when its key is missing. Each test function
 * compares status with exactly one constant, so an unknown code makes all four return false.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class GroupChatRedPackContent(
    var blessing: String = "",
    @SerializedName("total_golds")
    var totalGolds: Int = 0,
    @SerializedName("total_num")
    var totalNum: Int = 0,
    var title: String = "",
    @SerializedName("earn_golds")
    var earnGolds: Int = 0,
    var status: Int = STATUS_CAN_GET,
    @SerializedName("status_content")
    var statusContent: String = ""
) : ProguardKeep {

    /**
     * This returns blessing rather than a separate field.
     */
    val content: String
        get() = blessing

    fun canGet(): Boolean = status == STATUS_CAN_GET

    fun hasGet(): Boolean = status == STATUS_HAS_GET

    fun isEmpty(): Boolean = status == STATUS_EMPTY

    fun isPastDue(): Boolean = status == STATUS_PAST_DUE

    companion object {
        const val STATUS_CAN_GET = 0
        const val STATUS_HAS_GET = 1
        const val STATUS_EMPTY = 2
        const val STATUS_PAST_DUE = 3
    }
}
