/*
 * Gson model of a gift with its price, count, lucky-gift details and business ids; most fields are
 * mutable.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class GiftBean(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("gold")
    var gold: Int = 0,
    @set:JvmName("setNumValue")
    @SerializedName("num")
    var num: Int = 0,
    @SerializedName("type")
    var type: Int = GiftType.NORMAL.value,
    @SerializedName("image")
    var image: String = "",
    @SerializedName("res_id")
    var giftResId: Int = 0,
    @SerializedName("desc_img")
    var descImg: String? = null,
    @SerializedName("desc_url")
    var descUrl: String? = null,
    @SerializedName("is_lucky")
    var isFromLuckyGift: Boolean = false,
    @SerializedName("lucky_name")
    var luckyName: String = "",
    @SerializedName("lucky_gold")
    var luckyGold: Int = 0,
    @SerializedName("intimacy_value")
    var intimacyValue: Int = 0,
    @SerializedName("buz_id")
    var buzId: Int = 0,
    @set:JvmName("setLiveIdValue")
    @SerializedName("live_id")
    var liveId: String? = null,
    var isTeaseGift: Boolean = false,
    @SerializedName("max_num")
    var maxNum: Int? = null,
    @SerializedName("badge_id")
    var giftBadgeId: List<Number> = listOf(0)
) : ProguardKeep {

    /**
     * Read-only alias of isFromLuckyGift.
     */
    val isLuckyGift: Boolean
        get() = isFromLuckyGift

    /**
     * A copy to send from, so the wall's own item keeps its count and business id.
     */
    fun safeCopy(): GiftBean = copy()

    /**
     * Java callers and Kotlin both reach num through this; it sets the same field as the renamed
     * property setter.
     */
    fun setNum(num: Int) {
        this.num = num
    }

    fun setLiveId(liveId: String?) {
        this.liveId = liveId
    }
}
