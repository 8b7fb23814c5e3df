/*
 * Holds one gift bulletin from the JSON reply: its id, type and level, a text block, an optional
 * link with its label, a show flag and an interval. BulletinText pairs a main text and a sub text
 * with their highlight lists, and every part of it is nullable.
 */
package com.galleza.shayla.http

import com.galleza.shayla.util.HighlightBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiGiftBulletinBean(
    @SerializedName("id")
    val id: Long = 0L,
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("level")
    val level: Int = 0,
    @SerializedName("text")
    val text: BulletinText? = null,
    @SerializedName("link")
    val link: String? = null,
    @SerializedName("link_text")
    val link_text: String = "",
    @SerializedName("need_show")
    val need_show: Int = 0,
    @SerializedName("interval")
    val interval: Long = 0L
) : ProguardKeep {

    data class BulletinText(
        @SerializedName("content")
        val content: String? = null,
        @SerializedName("highlights")
        val highlights: List<HighlightBean>? = null,
        @SerializedName("content_sub")
        val content_sub: String? = null,
        @SerializedName("sub_highlights")
        val subHighlights: List<HighlightBean>? = null
    ) : ProguardKeep
}
