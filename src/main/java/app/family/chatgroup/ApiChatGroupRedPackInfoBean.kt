package app.family.chatgroup

import com.galleza.shayla.bean.GroupChatRedPackContent
import com.google.gson.annotations.SerializedName

/**
 * A response without a key leaves that field at its default.
 */
data class ApiChatGroupRedPackInfoBean(
        @SerializedName("redpack_content")
        var redPackContent: GroupChatRedPackContent = GroupChatRedPackContent(),

        @SerializedName("rec_list")
        var drawList: List<RedPackageDraw> = emptyList(),

        @SerializedName("rec_desc")
        var recDesc: String? = null,

        @SerializedName("extra_comment")
        var extraComment: List<String>? = null
)
