/*
 * Builds a vertical panel with a two-page swipeable pager and a tab strip above it. Page 0 is a
 * UserInfoView and page 1 is a UserInfoVoiceCardView. The tab strip draws a title for each page
 * and a small triangle under the selected one. Swipes and title taps both change the current page,
 * and the strip follows through ViewPagerHelper.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.android.ui.click.guard.ClickGuard
import app.media.bind
import app.media.bindDefaultJob
import com.galleza.shayla.R
import com.galleza.shayla.util.dpToPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.TriangularPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class UserInfoSubPage @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        // Inflating with this view as the parent puts the layout's children inside this
        // LinearLayout, so initViewpager must run after it for its findViewById lookups to
        // succeed.
        inflate(context, R.layout.view_user_info_sub_page, this)

        setBackgroundColor(resources.getColor(R.color.backgroundColor))

        orientation = VERTICAL

        initViewpager()
    }

    fun initViewpager() {
        val vp = findViewById<ViewPager>(R.id.userInfoViewPager)
        vp.adapter = UserInfoPagerAdapter()

        val tab = findViewById<MagicIndicator>(R.id.userInfoTab)
        val navigator = CommonNavigator(context)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // Must stay equal to UserInfoPagerAdapter.getCount so that each page has exactly
                // one title.
                return 2
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = TriangularPagerIndicator(context)
                indicator.triangleHeight = 4.dpToPx()
                indicator.triangleWidth = 7.dpToPx()
                // A line height of zero hides the base line, so only the triangle marks the
                // selected tab.
                indicator.lineHeight = 0
                indicator.lineColor = resources.getColor(R.color.colorWhite)
                return indicator
            }

            override fun getTitleView(context: Context, position: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context)
                // Position 0 gets the info title, and every other position gets the voice-card
                // title.
                titleView.text = if (position == 0) resources.getString(R.string.my_info) else resources.getString(R.string.my_voice_card)
                titleView.textSize = 18f
                titleView.setIncludeFontPadding(false)
                titleView.normalColor = resources.getColor(R.color.TabTextNormalColor)
                titleView.selectedColor = resources.getColor(R.color.colorWhite)

                titleView.bindDefaultJob()
                titleView.setOnClickListener { view ->
                    if (ClickGuard.isFastClick(view)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        vp.setCurrentItem(position)
                    }.bind(view)
                }
                return titleView
            }

        }
        tab.navigator = navigator
        // Forwards the pager's scroll and selection events to the tab strip, so the triangle and
        // title colors follow swipes as well as taps.
        ViewPagerHelper.bind(tab, vp)

        // Reads the title container after the navigator is assigned, expecting it to hold the
        // titles already, and puts a 30dp end margin on only the first title to space the pair
        // apart.
        val titleLL = (tab.navigator as CommonNavigator).titleContainer
        val titleText = titleLL.getChildAt(0)
        val layoutParam = titleText.layoutParams as ViewGroup.MarginLayoutParams
        layoutParam.marginEnd = 30.dpToPx()
    }

    inner class UserInfoPagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Each page object is the page view itself, so identity comparison matches a view to
            // its key.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = if (position == 0) {
                UserInfoView(container.context)
            } else {
                UserInfoVoiceCardView(container.context)
            }
            container.addView(view)
            return view
        }

        override fun getCount(): Int = 2
    }
}
