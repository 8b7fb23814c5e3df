/*
 * One entry of a voice feed, with almost every field nullable, so a missing key stays null instead
 * of taking a default. Only isLikeMe falls back to false, and isPP is a nullable Boolean, so an
 * absent value differs from false. Readers must check each value, user included, before use.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class VoiceCardFeedBean(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("uid")
    val uid: Int? = null,
    @SerializedName("user")
    val user: UserModel? = null,
    @SerializedName("voice_url")
    val voiceUrl: String? = null,
    @SerializedName("cover_url")
    val coverUrl: String? = null,
    @SerializedName("background_url")
    val backgroundUrl: String? = null,
    @SerializedName("background_type")
    val backgroundType: Int? = null,
    @SerializedName("background_id")
    val backgroundId: Int? = null,
    @SerializedName("drama_id")
    val dramaId: Int? = null,
    @SerializedName("card_fan_num")
    val cardFanNum: Int? = null,
    @SerializedName("is_like_me")
    val isLikeMe: Boolean = false,
    @SerializedName("rank")
    val rank: String? = null,
    @SerializedName("is_pp")
    val isPP: Boolean? = null
) : ProguardKeep
