/*
 * Gson model of a card with its owner, review status, like state and voice, cover and background
 * media.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Serializable so it can travel by Java serialization, for instance in a Bundle; isRecommend and
 * likeStatus are mutable.
 */
data class CardBean(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("uid")
    val uid: Int = 0,
    @SerializedName("tab_id")
    val tabId: Int = 0,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("is_recommend")
    var isRecommend: Int = 0,
    @SerializedName("like_status")
    var likeStatus: Int = 0,
    @SerializedName("drama_id")
    val dramaId: Int = 0,
    @SerializedName("background_id")
    val backgroundId: Int = 0,
    @SerializedName("voice_url")
    val voiceUrl: String = "",
    @SerializedName("cover_url")
    val coverUrl: String = "",
    @SerializedName("background_url")
    val backgroundUrl: String = "",
    @SerializedName("background_type")
    val backgroundType: Int = 0
) : ProguardKeep, java.io.Serializable
