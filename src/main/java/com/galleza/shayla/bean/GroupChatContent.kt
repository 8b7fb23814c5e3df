/*
 * Gathers one typed slot per group message kind, each under its own JSON key. Each slot defaults
 * to an empty object when its key is missing, so a message fills only the slot for its type while
 * the others stay readable without null checks. refs stays null when it is absent.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class GroupChatContent(
    @SerializedName("text_content")
    var textContent: GroupChatTextContent = GroupChatTextContent(),
    @SerializedName("image_content")
    var imageContent: GroupChatImageContent = GroupChatImageContent(),
    @SerializedName("tips_content")
    var tipsContent: GroupChatTipsContent = GroupChatTipsContent(),
    @SerializedName("emotion_content")
    var emotionContent: IMEmotionContent = IMEmotionContent(),
    @SerializedName("gift_content")
    var giftContent: IMGiftContent = IMGiftContent(),
    @SerializedName("announce_content")
    var announceContent: GroupChatAnnounceContent = GroupChatAnnounceContent(),
    @SerializedName("red_pack_content")
    var redPack: GroupChatRedPackContent = GroupChatRedPackContent(),
    @get:JvmName("refsList")
    @set:JvmName("refsList")
    var refs: List<RefsData>? = null
) : ProguardKeep {

    fun getRefs(): List<RefsData>? = refs

    /**
     * This is an alias of redPack under a second name, and reads and writes go straight to it.
     */
    var redPackContent: GroupChatRedPackContent
        get() = redPack
        set(value) {
            redPack = value
        }
}
