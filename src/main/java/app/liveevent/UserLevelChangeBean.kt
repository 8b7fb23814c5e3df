/*
 * Level change payload shared by the charm and rich-level handlers; the JSON portrait key maps to
 * avatar, and a missing level stays 1.
 */
package app.liveevent

import com.google.gson.annotations.SerializedName

data class UserLevelChangeBean(
    @SerializedName("userid") val userId: Int = 0,
    @SerializedName("tp") val tp: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("portrait") val avatar: String = "",
    @SerializedName("level") val level: Int = 1,
    @SerializedName("level_title") val levelTitle: String = ""
)
