/*
 * Holds one voice card as the server sends it: ids, media URLs, the caption, background and tag
 * data, and the is_like, status and is_recommend codes kept as Int. _position is the only var, so
 * a card's position can change after it is created.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * A voice card of a user's profile, in the field order UserCardEntity.toVoiceCard fills it.
 */
data class VoiceCardBean(
    @SerializedName("card_id")
    val cardId: Int = 0,
    @SerializedName("tab_id")
    val tabId: Int = 0,
    @SerializedName("uid")
    val uid: Int = 0,
    @SerializedName("voice_url")
    val voiceUrl: String = "",
    @SerializedName("background_url")
    val backgroundUrl: String = "",
    @SerializedName("cover_url")
    val coverUrl: String = "",
    @SerializedName("caption_text")
    val captionText: String = "",
    @SerializedName("background_type")
    val backgroundType: Int = 0,
    @SerializedName("is_like")
    val isLike: Int = 0,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("position")
    var _position: Int = 0,
    @SerializedName("drama_id")
    val dramaId: Int = 0,
    @SerializedName("background_id")
    val backgroundId: Int = 0,
    @SerializedName("tag_title")
    val tagTitle: String = "",
    @SerializedName("tag_start_color")
    val tagStartColor: String = "",
    @SerializedName("tag_end_color")
    val tagEndColor: String = "",
    @SerializedName("is_recommend")
    val isRecommend: Int = 0
) : ProguardKeep {

    /**
     * id is a read-only alias for cardId.
     */
    val id: Int
        get() = cardId

    /**
     * This is a read-only view of _position, which Gson fills from the position key.
     */
    val position: Int
        get() = _position
}
