/*
 * Collects one typed slot per IM message kind, plus loose tip, highlight and link fields. The
 * typed slots and the strings default to empty values, while the descriptor fields stay null when
 * absent. text_content and image_content have no SerializedName, so their JSON keys are the Kotlin
 * names themselves.
 */
package com.galleza.shayla.bean

import com.galleza.shayla.util.HighlightBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class IMMessageContent(
    var text_content: IMTextContent = IMTextContent(),
    var image_content: IMImageContent = IMImageContent(),
    @SerializedName("emotion_content")
    var emotionContent: IMEmotionContent = IMEmotionContent(),
    @SerializedName("gift_content")
    var giftContent: IMGiftContent = IMGiftContent(),
    @SerializedName("tips_content")
    var tipsContent: IMTipsContent = IMTipsContent(),
    @SerializedName("push_jump_content")
    var pushJumpContent: IMPushJumpContent = IMPushJumpContent(),
    @SerializedName("light_greet_content")
    var lightGreetContent: IMLightGreetContent = IMLightGreetContent(),
    @SerializedName("descriptor_content")
    var descriptorContent: String? = null,
    @SerializedName("descriptor_highlight")
    var descriptorHighlight: List<HighlightBean>? = null,
    @SerializedName("tips")
    var tips: String = "",
    @SerializedName("tips_img")
    var tipsImg: String = "",
    @SerializedName("highlight")
    var highlight: Array<String> = emptyArray(),
    @SerializedName("links")
    var links: Array<String> = emptyArray()
) : ProguardKeep
