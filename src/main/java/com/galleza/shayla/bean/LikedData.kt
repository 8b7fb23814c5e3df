/*
 * Wraps the like-list response in BaseModel. Its data holds one page of CardLikeBean entries
 * together with total and unread_count numbers, and every field defaults to empty or zero when
 * absent.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel

class LikedData(
    @SerializedName("data")
    val data: LikedList = LikedList()
) : BaseModel(), ProguardKeep {

    data class LikedList(
        @SerializedName("like_list")
        val likeList: List<CardLikeBean> = emptyList(),
        @SerializedName("total")
        val total: Int = 0,
        @SerializedName("unread_count")
        val unreadCount: Int = 0
    ) : ProguardKeep
}
