/*
 * Holds a result payload that lists VIP banners, each with a title, description, thumbnail and
 * icon.
 */
package com.galleza.shayla.page.banner

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseResultModel

class VipBannerModel : BaseResultModel<VipBannerModel>() {
    /**
     * Null until filled in; callers must handle a missing list.
     */
    var vip_banner_list: List<VipBannerInfo>? = null

    data class VipBannerInfo(
            var banner_title: String?,
            var banner_description: String?,
            var banner_icon_thumb: String?,
            var banner_icon: String?
    ) : ProguardKeep
}
