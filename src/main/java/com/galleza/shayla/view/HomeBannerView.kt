/*
 * Displays a carousel of banners whose width comes from the screen width and whose height comes
 * from a width-to-height ratio. A click on a banner opens its jump URL. Click and page-show events
 * are tracked under the event classes chosen by type. The overrides supply the layout, adapter and
 * height to BaseBannerView. The adapter gets the width and height that hold at the moment
 * createAdapter runs.
 */
package com.galleza.shayla.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.common.base.widget.banner.adapter.BaseBannerAdapter
import app.login.UserManager
import app.feed.adapter.BannerContentAdapter
import com.galleza.shayla.R
import com.galleza.shayla.RouterComponent
import com.galleza.shayla.bean.BannerContent
import com.quavatro.ingkee.base.ui.banner.BaseBannerView
import com.quavatro.ingkee.base.utils.android.AndroidUnit
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.ingkee.mechanism.track.codegen.TrackBannerDyClick
import com.quavatro.ingkee.mechanism.track.codegen.TrackBannerDyShow
import com.quavatro.ingkee.mechanism.track.codegen.TrackBannerInfoClick
import com.quavatro.ingkee.mechanism.track.codegen.TrackBannerInfoShow

class HomeBannerView : BaseBannerView<BannerContent> {

    /**
     * Only "dy" and "news" send tracking events; any other value sends nothing.
     */
    var type = ""

    /**
     * Example: a 1080 px screen at density 3 gives 1080 - 90 = 990 px, and 990 / 4.31 gives a
     * height of 229 px.
     */
    var ratio = 4.31f

    /**
     * Screen width minus 30 dp of side margins, computed fresh on each read.
     */
    private val reallyWidth: Int
        get() = (resources.displayMetrics.widthPixels -
                AndroidUnit.DP.toPx(15f + 15f)).toInt()

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context?) : super(context)

    override fun getLayoutId(): Int {
        return R.layout.layout_home_banner_view
    }


    override fun onBannerClick(view: View, position: Int) {
        // Null entries are skipped, and a blank jmp_url gives neither navigation nor click
        // tracking.
        if (mAdapter.getDataList()[position] != null) {
            val bean = mAdapter.getDataList()[position]!!
            if (bean.jmp_url.isNotBlank()) {
                // The context must be a FragmentActivity, or the cast throws; createAdapter
                // likewise needs an Activity.
                RouterComponent.openUrl(context as FragmentActivity, bean.jmp_url, false)
                trackBannerClick(bean.id)
            }
        }
    }

    override fun createAdapter(): BaseBannerAdapter<BannerContent> {
        return BannerContentAdapter(context as Activity, reallyWidth, reallyHeight)
    }

    override fun getReallyHeight(): Int {
        return (reallyWidth / ratio).toInt()
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        try {
            // Maps the pager position to a data index. Any exception, including a null entry
            // hitting !!, is caught and logged, so a page change never crashes.
            val dataPosition = mAdapter.getRealPosition(position)
            val banner = mAdapter.getDataList()[dataPosition]!!
            trackBannerShow(banner.id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setData(dataList: MutableList<BannerContent>?) {
        // An empty or null list hides the view without passing data to the base class; nothing
        // here makes the view visible again.
        if (dataList == null || dataList.isEmpty()) {
            visibility = View.GONE
        } else {
            super.setData(dataList)
        }
    }

    /************************************ 埋点 **********************************************/

    /**
     * 点击埋点
     */
    fun trackBannerClick(id: Int) {
        // Both event classes carry the current user's uid and the banner id as strings.
        when (type) {
            "dy" -> {
                val click = TrackBannerDyClick()
                click.uid = UserManager.ins().uid.toString()
                click.eve_id = id.toString()
                Trackers.sendTrackData(click)
            }
            "news" -> {
                val click = TrackBannerInfoClick()
                click.uid = UserManager.ins().uid.toString()
                click.eve_id = id.toString()
                Trackers.sendTrackData(click)
            }
        }
    }

    /**
     * Called from onPageSelected, with the same type-to-event mapping as clicks.
     */
    fun trackBannerShow(id: Int) {
        when (type) {
            "dy" -> {
                val show = TrackBannerDyShow()
                show.uid = UserManager.ins().uid.toString()
                show.eve_id = id.toString()
                Trackers.sendTrackData(show)
            }
            "news" -> {
                val show = TrackBannerInfoShow()
                show.uid = UserManager.ins().uid.toString()
                show.eve_id = id.toString()
                Trackers.sendTrackData(show)
            }
        }

    }
}
