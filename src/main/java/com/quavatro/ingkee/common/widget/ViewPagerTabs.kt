/*
 * Horizontally scrolling tab bar for a ViewPager. It builds one text tab per adapter page from the
 * page titles, then bolds and selects the current page's tab and scrolls to centre it.
 * setViewPager moves the page-change listener and the adapter observer to the new pager and
 * rebuilds the tabs; every adapter change notification rebuilds them again. A tab click goes to
 * the tab-click listener when one is set, and otherwise switches the pager to that page.
 */
package com.quavatro.ingkee.common.widget

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class ViewPagerTabs @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    fun interface OnTabClickListener {
        fun onTabClick(position: Int, left: Int, width: Int)
    }

    private val tabStrip = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
    }
    private var viewPager: ViewPager? = null
    private var adapter: PagerAdapter? = null
    private var tabClickListener: OnTabClickListener? = null
    /**
     * Horizontal padding in pixels for every tab. It is kept so that tabs rebuilt later get the
     * same value.
     */
    private var sidePadding = 0
    /**
     * Remembered across rebuilds, so the same tab stays selected after the adapter changes.
     */
    private var selectedPosition = 0

    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            populateTabs()
        }
    }

    init {
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        addView(tabStrip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Takes dp and converts once. The value applies to existing tabs now and to tabs built later
     * in populateTabs.
     */
    fun setSidePadding(paddingDp: Int) {
        sidePadding = dp(paddingDp.toFloat())
        for (i in 0 until tabStrip.childCount) {
            tabStrip.getChildAt(i).setPadding(sidePadding, 0, sidePadding, 0)
        }
    }

    fun setOnTabClickListener(listener: OnTabClickListener?) {
        tabClickListener = listener
    }

    fun setViewPager(pager: ViewPager?) {
        // Detaching from the old pager and adapter first keeps their callbacks from rebuilding or
        // restyling this bar.
        viewPager?.removeOnPageChangeListener(this)
        adapter?.unregisterDataSetObserver(dataSetObserver)
        viewPager = pager
        // The adapter is read only here, so an adapter set on the pager later is not picked up
        // until setViewPager runs again.
        adapter = pager?.adapter
        adapter?.registerDataSetObserver(dataSetObserver)
        pager?.addOnPageChangeListener(this)
        selectedPosition = pager?.currentItem ?: 0
        populateTabs()
    }

    private fun populateTabs() {
        tabStrip.removeAllViews()
        // With no adapter, the strip stays empty.
        val adapter = adapter ?: return
        for (position in 0 until adapter.count) {
            val tab = TextView(context).apply {
                gravity = Gravity.CENTER
                text = adapter.getPageTitle(position)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setPadding(sidePadding, 0, sidePadding, 0)
                // The fallback to setCurrentItem runs only when no tab-click listener is set,
                // because onTabClick returns Unit, which is never null.
                setOnClickListener { view ->
                    tabClickListener?.onTabClick(position, view.left, view.width)
                        ?: viewPager?.setCurrentItem(position)
                }
            }
            tabStrip.addView(tab, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Clamps the saved position to the new page count. Example: a saved 5 with 3 pages becomes
        // 2. With 0 pages it becomes 0, and there is no tab to style.
        onPageSelected(selectedPosition.coerceIn(0, maxOf(0, adapter.count - 1)))
    }

    override fun onPageSelected(position: Int) {
        selectedPosition = position
        for (i in 0 until tabStrip.childCount) {
            // The cast holds because populateTabs adds only TextViews to the strip.
            val tab = tabStrip.getChildAt(i) as TextView
            tab.isSelected = i == position
            tab.setTypeface(null, if (i == position) Typeface.BOLD else Typeface.NORMAL)
        }
        // post delays the scroll until after layout, when tab.left and width are measured.
        // Example: in a 1080 px bar, a tab at left 900 that is 200 px wide scrolls to 900 - 440 =
        // 460, centring it.
        tabStrip.getChildAt(position)?.let { tab ->
            post { smoothScrollTo(tab.left - (width - tab.width) / 2, 0) }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
