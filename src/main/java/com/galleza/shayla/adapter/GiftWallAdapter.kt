/*
 * Pages a gift list as a ViewPager in which each page is a four-column RecyclerView grid, with one
 * selection shared across all pages. setPages replaces the pages, selects the first gift and
 * rebuilds every page. While a page binds, the cell whose gift id matches selectedItem calls back
 * into onSelectItem, which moves the highlight and reports the gift through select. Clicks take
 * the same path.
 */
package com.galleza.shayla.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.galleza.shayla.bean.GiftBean

class GiftWallAdapter(private val select: (GiftBean) -> Unit) : PagerAdapter() {

    private val pages = mutableListOf<List<GiftBean>>()

    /**
     * Holds the highlighted holder, which may be on any page, so it can be cleared when another
     * gift is chosen.
     */
    private var selectedHolder: GiftItemViewHolder? = null

    var selectedItem: GiftBean? = null
        private set

    /**
     * Removes the RecyclerView that instantiateItem added for this position.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount(): Int {
        return pages.size
    }

    /**
     * Returning POSITION_NONE makes the ViewPager destroy and rebuild every page on
     * notifyDataSetChanged, so pages set by setPages are always shown fresh.
     */
    override fun getItemPosition(any: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutManager = GridLayoutManager(container.context, 4)
        val recyclerView = RecyclerView(container.context).apply {
            this.layoutManager = layoutManager
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            overScrollMode = View.OVER_SCROLL_NEVER
            adapter = GiftPageAdapter(pages[position]) { bean, holder ->
                onSelectItem(bean, holder)
            }
            adapter?.notifyDataSetChanged()
        }
        container.addView(recyclerView)
        return recyclerView
    }

    /**
     * Each page's key object is its own RecyclerView.
     */
    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    fun setPages(giftList: List<List<GiftBean>>) {
        pages.clear()
        pages.addAll(giftList)
        // Preselect the first gift of the first page when there is one
        try {
            // If the outer list or its first page is empty, the index throws and is ignored, and
            // selectedItem keeps its previous value.
            selectedItem = giftList[0][0]
        } catch (e: IndexOutOfBoundsException) {
        }
        notifyDataSetChanged()
    }

    private fun onSelectItem(bean: GiftBean, holder: GiftItemViewHolder) {
        selectedItem = bean
        // The old holder is cleared before the new one is set. If the same holder is chosen twice,
        // it therefore ends up selected.
        selectedHolder?.setSelected(false)
        holder.setSelected(true)
        selectedHolder = holder
        select(bean)
    }

    inner class GiftPageAdapter(
            private val giftList: List<GiftBean>,
            private val selectCallback: (GiftBean, GiftItemViewHolder) -> Unit
    ) : RecyclerView.Adapter<GiftItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftItemViewHolder {
            return GiftItemViewHolder.create(parent, selectCallback)
        }

        override fun getItemCount(): Int {
            return giftList.size
        }

        override fun onBindViewHolder(holder: GiftItemViewHolder, position: Int) {
            val bean = giftList[position]
            // Matching by id rather than by reference lets a gift from a newly set list pick up
            // the existing selection.
            holder.bind(bean, bean.id == selectedItem?.id)
        }
    }
}
