/*
 * Holds one page of fans, with the total count and integer flags for VIP state and whether more
 * pages follow.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

//{
//    "total_num": 28,
//    "fans": []
//}
data class LikeMeBean(
    @SerializedName("is_vip")
    val isVip: Int,

    @SerializedName("total_num")
    val totalNum: Long,

    @SerializedName("fans")
    val fans: List<LikeMeUserBean>,

    @SerializedName("has_more")
    val hasMore: Int = 0
) : ProguardKeep {
    val isVipUser: Boolean
        get() = this.isVip == 1

    /**
     * Only the value 1 reports more; 0, the default, or any other value gives false.
     */
    fun hasMore(): Boolean = this.hasMore == 1
}
