/*
 * Shows activity banners as square pages in an auto-scrolling pager, and the user may close each
 * one. bind stores fromFamily and observes the activity lifecycle to pause and resume auto-scroll.
 * It feeds each list from BannerViewModel into setData, loading with 9 when fromFamily is true and
 * 8 otherwise. setData drops closed banners and resets to the first page, onPageSelected toggles
 * the close button, and a click sends tracking and then opens a web dialog or a routed page.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.galleza.shayla.R
import com.galleza.shayla.RouterComponent
import com.galleza.shayla.bean.BannerContent
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.viewmodel.BannerViewModel
import com.quavatro.ingkee.base.ui.banner.BaseBannerView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.ingkee.mechanism.track.codegen.TrackActivityBannerClick
import app.login.UserManager
import lib.app.feature.extend.ClosedFlagStore
import lib.app.feature.extend.attachScope
import app.media.bindJob
import app.viewmodel.ViewModelStoreHolder
import app.widget.PanelInfo
import app.common.base.widget.banner.adapter.BaseBannerAdapter
import app.common.base.widget.banner.adapter.BaseBannerAdapter.Holder
import lib.common.core.utils.ui.screen.ScreenUtils
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivityEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : BaseBannerView<BannerContent>(context, attrs), LifecycleObserver {

    /**
     * Each page inflates item_activity_entry and loads the banner's pic into ivActivityEntry;
     * nothing is bound if that view is missing.
     */
    inner class BannerHolder(width: Int, height: Int) : Holder<BannerContent>(mContext, width, height) {
        override fun getLayoutId(): Int = R.layout.item_activity_entry

        override fun bindItem(data: BannerContent, position: Int) {
            contentView?.findViewById<SafetySimpleDraweeView>(R.id.ivActivityEntry)?.apply {
                setImageURI(data.pic)
            }
        }
    }

    inner class BannerPagerAdapter(
        private val width: Int,
        private val height: Int
    ) : BaseBannerAdapter<BannerContent>(width, height) {

        override fun createHolder(): Holder<BannerContent> = BannerHolder(width, height)
        override fun getItemWidth(): Int = 10
    }

    /**
     * Holds closed banners under their id string, with the id as the value; setData counts a
     * banner as closed when the value read for its key, default 0, equals its id.
     */
    private val closedFlagStore = ClosedFlagStore("activity_closed")
    private var fromFamily: Boolean = false

    override fun createAdapter(): BaseBannerAdapter<BannerContent> {
        val size = 50.dpToPx()
        return BannerPagerAdapter(size, size)
    }

    override fun getLayoutId(): Int = R.layout.view_activity_entry

    override fun initView() {
        super.initView()
        (findViewById(R.id.ivDelete) as ImageView).apply {
            attachScope(this)
            setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                // Mark the current banner as closed and refresh the list
                GlobalScope.launch(Dispatchers.Main) {
                    // Closes the banner now on screen: auto-scroll stops and its id is stored. The
                    // adapter's data then goes back through setData, which filters into a new
                    // copy, so the banner drops out and the pager returns to page 0, or the view
                    // hides if no banners are left.
                    mAdapter.getItem(mViewPager.currentItem)?.let {
                        stopAutoScroll()
                        closedFlagStore.put(it.id.toString(), false, it.id)
                        setData(mAdapter.data)
                    }
                }.bindJob(it)
            }
        }
    }

    override fun getReallyHeight(): Int = 50.dpToPx()

    override fun onItemClick(view: View?, position: Int) {
        val banner = mAdapter.data[position]
        // Banners with no jump link ignore clicks and send no tracking event.
        if (banner?.jmp_url.isNullOrBlank()) {
            return
        }

        val track = TrackActivityBannerClick()
        track.uid = UserManager.ins().uid.toString()
        track.eve_id = banner.id.toString()
        track.enter_path = if (fromFamily) "1" else "0"
        Trackers.sendTrackData(track)

        val uri = RouterComponent.parseUri(banner.jmp_url)
        // A link whose pname is web opens its url parameter in a dialog, and nothing happens if
        // that url is blank; every other link goes to RouterComponent.navigate.
        if ("web" == uri.getQueryParameter("pname")) {
            val url = uri.getQueryParameter("url").orEmpty()
            if (url.isNotBlank()) {
                val postValues = uri.getQueryParameter("from").orEmpty()
                val param = WebKitParam(url, true).apply {
                    // Appends with '&', or '?' when the url has no query, e.g. a.com/p?x=1 with
                    // from 2 becomes a.com/p?x=1&from=2.
                    // Urls already holding from= are left as they are.
                    if (!this.url.contains("from=") && postValues.isNotBlank()) {
                        this.url += (if (this.url.contains("?")) "&" else "?") + "from=$postValues"
                    }
                }
                // The view's context must be a FragmentActivity, here and in the navigate branch,
                // or the cast throws.
                SoulmatchWebViewDialog(
                    context as FragmentActivity,
                    object : PanelInfo {
                        // Screen height less 163dp: for example, a 2000px screen where 163dp is
                        // 489px gives a 1511px dialog.
                        override fun getHeight(): Int =
                            ScreenUtils.getScreenHeight(context) - 163.dpToPx()

                        override fun getTitle(): String = banner.name ?: ""
                        override fun getUrl(): String = param.url
                    }
                ).show()
            }
        } else {
            RouterComponent.navigate(context as FragmentActivity, banner.jmp_url, false)
        }
    }

    override fun onPageSelected(position: Int) {
        // The close button shows only when the selected banner has enableClose equal to 1; a null
        // item hides it.
        val banner = mAdapter.getItem(position)
        (findViewById(R.id.ivDelete) as ImageView).visibility =
            if (banner != null && banner.enableClose == 1) View.VISIBLE
            else View.GONE

        super.onPageSelected(position)
    }

    override fun setData(dataList: MutableList<BannerContent>?) {
        // Skip banners whose id is stored as closed
        val list =
            dataList?.filter { closedFlagStore.get(it.id.toString(), 0) != it.id}?.toMutableList()
        // A null input, or one in which every banner is closed, hides the whole view and leaves
        // the adapter holding its previous list.
        if (list.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE
        // The position is read before super.setData. If the pager was already on page 0,
        // onPageSelected is called directly so the close button matches the new first banner;
        // otherwise the pager is moved to page 0.
        val position = mViewPager.currentItem
        super.setData(list)
        if (position == 0) {
            onPageSelected(0)
        } else {
            mViewPager.currentItem = 0
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onViewPause() {
        stopAutoScroll()
    }

    /**
     * Auto-scroll restarts on resume only with more than one banner; a null adapter counts as
     * zero.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onViewResume() {
        if (mAdapter?.itemCount ?: 0 > 1) {
            startAutoScroll()
        }
    }

    /**
     * fromFamily is set before loading so that click tracking uses it, and the LiveData observer
     * is bound to the activity, so updates stop once the activity is destroyed.
     */
    fun bind(activity: FragmentActivity, fromFamily: Boolean) {
        this.fromFamily = fromFamily
        activity.lifecycle.addObserver(this)
        val bannerViewModel = ViewModelStoreHolder.createActivityFactory(activity)
            .get(BannerViewModel::class.java)
        bannerViewModel.bannerData.observe(activity, Observer { bannerList ->
            setData(bannerList?.toMutableList())
        })
        bannerViewModel.loadBannerData(if (fromFamily) 9 else 8)
    }
}
