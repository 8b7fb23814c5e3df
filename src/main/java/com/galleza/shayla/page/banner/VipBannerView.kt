/*
 * Shows VIP banner entries in a paged banner and passes page changes and taps to optional
 * callbacks. The banner height is the usable width divided by ratio. The adapter is built with
 * that same width and height. On page selection, the item's title and description go to the
 * callback, with null values sent as empty strings.
 */
package com.galleza.shayla.page.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.galleza.shayla.R
import com.quavatro.ingkee.base.ui.banner.BaseBannerView
import com.quavatro.ingkee.base.utils.android.AndroidUnit
import app.recharge.banner.VipBannerAdapter

open class VipBannerView : BaseBannerView<VipBannerModel.VipBannerInfo> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    var pageSelectListener: ((title: String, sub: String) -> Unit)? = null

    var itemClickListener: ((item: Int) -> Unit)? = null

    /**
     * Recomputed on each read from the current screen width minus 15 dp.
     */
    private val reallyWidth: Int
        get() = (resources.displayMetrics.widthPixels - AndroidUnit.DP.toPx(15F)).toInt()
    /**
     * For example, a 1080 px screen at density 3 gives (1080 − 45) / 5.5 ≈ 188 px height.
     */
    var ratio = 5.5F

    override fun getReallyHeight(): Int = (reallyWidth / ratio).toInt()

    override fun onItemClick(view: View?, position: Int) {
        itemClickListener?.invoke(position)
    }

    override fun getLayoutId() = R.layout.view_vip_banner

    override fun createAdapter() =
            VipBannerAdapter(context, reallyWidth, reallyHeight, true)

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // If getItem returns null, no callback is sent.
        adapter.getItem(position)?.let { info ->
            pageSelectListener?.invoke(info.banner_title ?: "", info.banner_description ?: "")
        }
    }

    override fun setData(dataList: List<VipBannerModel.VipBannerInfo>) {
        super.setData(dataList)
        // Subclasses that call super first can show the indicator again.
        galleryIndicator.visibility = View.GONE
    }

    fun setOnPageSelect(onPageSelect: (title: String, sub: String) -> Unit) {
        this.pageSelectListener = onPageSelect
    }

    fun setOnItemClick(itemClick: (Int) -> Unit) {
        this.itemClickListener = itemClick
    }
}
