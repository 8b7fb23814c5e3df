/*
 * The push card of an IM message: a title, a content and a jump text, each with an optional
 * highlights list, plus pic and jump_url strings.
 */
package com.galleza.shayla.bean

import com.galleza.shayla.util.HighlightBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class IMPushJumpContent(
    var title: String = "",
    @SerializedName("title_highlights")
    var titleHighlights: List<HighlightBean>? = null,
    var content: String = "",
    @SerializedName("content_highlights")
    var contentHighlights: List<HighlightBean>? = null,
    var pic: String = "",
    @SerializedName("jump_text")
    var jumpText: String = "",
    @SerializedName("jump_text_highlights")
    var jumpTextHighlights: List<HighlightBean>? = null,
    @SerializedName("jump_url")
    var jumpUrl: String = ""
) : ProguardKeep
