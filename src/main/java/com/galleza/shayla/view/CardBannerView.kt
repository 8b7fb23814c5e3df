/*
 * A picture banner whose pages are screen-wide and as tall as the screen minus 165 dp, fed with
 * image strings through StringBannerAdapter. Page selection sends a "previous" or "next" slip
 * event, then passes the real item index to changeEvent. A click sends a tracking event and calls
 * itemClickEvent with the position and its item.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.galleza.shayla.R
import com.galleza.shayla.card.track.CardDetailViewPicSlip
import com.galleza.shayla.card.track.CardUserBigPicClick
import com.galleza.shayla.util.dpToPx
import com.quavatro.ingkee.base.ui.banner.BaseBannerView
import app.feed.adapter.StringBannerAdapter
import app.log.Logger
import app.common.base.widget.banner.adapter.BaseBannerAdapter
import lib.common.core.utils.ui.screen.ScreenUtils

class CardBannerView(
    context: Context, attrs: AttributeSet? = null,
    var changeEvent: (Int) -> Unit,
    var itemClickEvent: ((Int, String) -> Unit)? = null
) : BaseBannerView<String>(context, attrs) {

    private fun getReallyWidth(): Int {
        return context.resources.displayMetrics.widthPixels//这里获取屏幕真实宽度
    }


    override fun getReallyHeight(): Int {
        return ScreenUtils.getScreenHeight(context) - dpToPx(165)
    }

    override fun createAdapter(): BaseBannerAdapter<String> {
        return StringBannerAdapter(context, getReallyWidth(), reallyHeight)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_camera_banner_new
    }

    override fun onItemClick(view: View, position: Int) {
        CardUserBigPicClick().send()
        if (itemClickEvent != null) {
            itemClickEvent!!.invoke(position, getItemAt(position))
        }
    }

    /**
     * Starts near the middle of the adapter's page count, rounded down to a multiple of the list
     * size, so the page shows item 0 and can be swiped either way. For example, a count of 1000
     * and 3 items give half 500 and start 500 - 2 = 498.
     */
    fun setAlbumBannerModels(list: List<String>) {
        adapter.setData(list)
        refresh()
        val half = (mAdapter?.count ?: 0) / 2
        if (list.isNotEmpty()) mViewPager.setCurrentItem(half - half % list.size)
    }

    /**
     * Uses the same aligned middle plus an offset: with the numbers above, position 2 selects page
     * 500.
     */
    fun setFakePosition(position: Int) {
        val half = (mAdapter?.count ?: 0) / 2
        mViewPager.setCurrentItem(half - half % mAdapter.data.size + position)
    }

    fun getItemAt(position: Int): String {
        // Positions outside the data range yield an empty string instead of throwing.
        return if (position < mAdapter.data.size && position >= 0) {
            mAdapter.data[position]
        } else ""
    }

    private var lastPosition = -1
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // -1 means no page has been seen yet, so the first selection sends no slip event. A lower
        // index than before counts as "previous", and a higher one as "next".
        if (lastPosition != -1 && lastPosition != position) {
            Logger.d("CardBannerView----dev-----$lastPosition,$position")
            if (lastPosition > position) CardDetailViewPicSlip("previous").send()
            else CardDetailViewPicSlip("next").send()

        }
        lastPosition = position
        val realPosition = mAdapter.getRealPosition(position)
        changeEvent.invoke(realPosition)
    }
}
