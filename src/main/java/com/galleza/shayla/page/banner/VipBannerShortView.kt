/*
 * A fixed-size VIP banner variant that uses its own layout and a 280×130 dp adapter, and shows the
 * page indicator that the parent view hides.
 */
package com.galleza.shayla.page.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.galleza.shayla.R
import com.quavatro.ingkee.base.utils.android.AndroidUnit
import app.recharge.banner.VipBannerAdapter

class VipBannerShortView(context: Context, attributeSet: AttributeSet)
    : VipBannerView(context, attributeSet) {
    override fun getLayoutId() = R.layout.view_season_vip_banner

    override fun createAdapter() = VipBannerAdapter(context, AndroidUnit.DP.toPx(280F).toInt(),
            AndroidUnit.DP.toPx(130F).toInt(), false)

    override fun setData(dataList: List<VipBannerModel.VipBannerInfo>) {
        // The parent's setData hides the indicator, so it must run first for this change to take
        // effect.
        super.setData(dataList)
        galleryIndicator.visibility = View.VISIBLE
    }

}
