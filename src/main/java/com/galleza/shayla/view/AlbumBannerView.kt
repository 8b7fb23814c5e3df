/*
 * Shows a looping banner of string items, sized to the screen width and 495dp tall, on top of
 * BaseBannerView. When a page is selected, the pager index is mapped to a data index and passed to
 * changeEvent. A click passes the position and its string to itemClickEvent. setAlbumBannerModels
 * loads the data and jumps to the middle of the adapter's totalCount, lined up on item 0, so the
 * user can swipe both ways. setFakePosition uses the same middle anchor plus an offset.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.galleza.shayla.R
import com.galleza.shayla.util.dpToPx
import com.quavatro.ingkee.base.ui.banner.BaseBannerView
import app.feed.adapter.StringBannerAdapter
import app.common.base.widget.banner.adapter.BaseBannerAdapter

class AlbumBannerView constructor(context: Context, attrs: AttributeSet? = null,
                                  var changeEvent: (position: Int) -> Unit,
                                  var itemClickEvent: ((position: Int, url: String) -> Unit)? = null) : BaseBannerView<String>(context, attrs) {

    private val reallyWidth: Int
        get() = resources.displayMetrics.widthPixels

    override fun onItemClick(view: View?, position: Int) {
        itemClickEvent?.invoke(position, getItem(position))
    }

    override fun createAdapter(): BaseBannerAdapter<String> {
        return StringBannerAdapter(context, reallyWidth, reallyHeight)
    }

    override fun getReallyHeight(): Int {
        return dpToPx(495)
    }

    fun getItem(position: Int): String {
        // A position outside the data gives an empty string, so a stale click position cannot
        // throw.
        return if (position < mAdapter.data.size && position >= 0) mAdapter.data[position] else ""
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_album_banner
    }

    fun setViewPagerHeight(scaleSize: Int) {
        // The cast needs the pager's parent to be a RelativeLayout.
        val params = mViewPager.layoutParams as RelativeLayout.LayoutParams
        params.height = scaleSize
        mViewPager.layoutParams = params
        mViewPager.requestLayout()
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // The pager index counts looping pages, so it is reduced to a data index before it is
        // reported.
        val newPos = mAdapter.getRealPosition(position)
        changeEvent.invoke(newPos)
    }

    fun setAlbumBannerModels(list: List<String>) {
        adapter.setData(list)
        refreshBanner()
        // an empty list has no page to align to
        if (list.isEmpty()) return
        // start in the middle of the looping pages, on the first item
        val count = (mAdapter?.totalCount ?: 0) / 2
        // Subtracting the remainder lines up on item 0: with totalCount 1000 and 3 items, count is
        // 500, 500 % 3 is 2, and the page is 498.
        mViewPager.currentItem = count - (count % list.size)
    }

    fun setFakePosition(position: Int){
        // an empty list has no page to align to
        if (mAdapter.data.isEmpty()) return
        val count = (mAdapter?.totalCount ?: 0) / 2
        // With the same numbers, position 1 gives page 499, which is item 1.
        mViewPager.currentItem = count - (count % mAdapter.data.size) + position
    }
}
