/*
 * Gson request body naming a red-pack message by its liveid and msgid keys.
 */
package app.family.chatgroup

import com.google.gson.annotations.SerializedName

data class ApiChatGroupOpenRedPackParam(
        @SerializedName("liveid")
        val liveId: Int,
        @SerializedName("msgid")
        val msgId: Long
)
