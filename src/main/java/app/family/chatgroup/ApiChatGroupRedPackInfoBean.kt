package app.family.chatgroup

import com.galleza.shayla.bean.GroupChatRedPackContent
import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, so a response without a key leaves that field null.
 */
data class ApiChatGroupRedPackInfoBean(
        @SerializedName("redpack_content")
        var redPackContent: GroupChatRedPackContent? = null,

        @SerializedName("rec_list")
        var drawList: List<RedPackageDraw>? = null,

        @SerializedName("rec_desc")
        var recDesc: String? = null,

        @SerializedName("extra_comment")
        var extraComment: List<String>? = null
)
