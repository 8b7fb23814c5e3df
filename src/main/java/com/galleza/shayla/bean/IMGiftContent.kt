/*
 * Holds the gift data of an IM message under snake_case keys, and toGiftBean maps it onto a
 * GiftBean, renaming giftId to id and resId to giftResId.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class IMGiftContent(
    @SerializedName("gift_id")
    var giftId: Int = 0,
    @SerializedName("res_id")
    var resId: Int = 0,
    @SerializedName("gift_name")
    var giftName: String = "",
    @SerializedName("gift_num")
    var giftNum: Int = 0,
    @SerializedName("gold")
    var gold: Int = 0,
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("image")
    var image: String = ""
) : ProguardKeep {

    /**
     * gold is treated as the total for giftNum gifts and divided back to a per-gift price by
     * integer division. For example, gold 100 with giftNum 3 gives 33. A giftNum of 0 or less
     * keeps gold unchanged and avoids dividing by zero.
     */
    fun toGiftBean(): GiftBean = GiftBean(
        id = giftId,
        name = giftName,
        gold = if (giftNum > 0) gold / giftNum else gold,
        num = giftNum,
        type = type,
        image = image,
        giftResId = resId
    )
}
