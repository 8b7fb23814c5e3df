/*
 * Wraps an ActivityBean with an integer pop flag and exposes both flags as Booleans.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiActivityMainPagePopupBannerBean(
    @SerializedName("banner")
    val banner: ActivityBean,
    @SerializedName("is_pop")
    val isPop: Int,
) : ProguardKeep {
    /**
     * Delegates to the banner's own can_close check.
     */
    fun canClose() = banner.canClose()
    fun needPop() = isPop == 1
}
