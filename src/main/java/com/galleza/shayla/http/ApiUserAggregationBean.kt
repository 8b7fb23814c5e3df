package com.galleza.shayla.http

import com.galleza.shayla.family.bean.FamilyDetailModel
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 *
 * 用户信息聚合返回结果
 */
data class ApiUserAggregationBean(
        @SerializedName("distance") val distance: Float? = null,
        @SerializedName("like") val like: UserLikeBean? = null,
        @SerializedName("voice_signature") val signature: UserSignatureBean? = null,
        @SerializedName("share") val share: UserShareBean? = null,
        @SerializedName("family") val family: FamilyDetailModel? = null,
        @SerializedName("show_level_info") val showLevel: Int = 1,
        @SerializedName("show_gift_info") val showGift: Int = 1
) : ProguardKeep {
    /**
     * 是否展示等级信息
     */
    fun canShowLevelInfo() = showLevel == 1

    /**
     * 是否展示礼物信息
     */
    fun canShowGiftInfo() = showGift == 1
}
