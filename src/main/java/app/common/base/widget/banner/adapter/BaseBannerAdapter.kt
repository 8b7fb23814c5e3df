package app.common.base.widget.banner.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Backs a looping banner ViewPager. With more than one item it reports LOOP_PAGES pages and maps
 * each pager position back into the data with floorMod, so swiping appears endless. Each page
 * comes from a PageHolder, which inflates the layout and runs initView, then bindData, before the
 * view is added to the container and returned as the page key. Subclasses must override
 * createPageHolder or createHolder, since the default createHolder throws.
 */
abstract class BaseBannerAdapter<T>(val pageWidth: Int, val pageHeight: Int) : PagerAdapter() {

    private val dataList = ArrayList<T>()

    var onPageClick: ((View, Int) -> Unit)? = null

    /**
     * Both data and getDataList hand out the backing list itself, and changing it through them
     * calls no notifyDataSetChanged.
     */
    val data: MutableList<T>
        get() = dataList

    fun getDataList(): MutableList<T> = dataList

    val itemCount: Int
        get() = dataList.size

    val totalCount: Int
        get() = count

    /**
     * A null list leaves the banner empty.
     */
    open fun setData(list: List<T>?) {
        dataList.clear()
        if (list != null) dataList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Example: with 3 items, position 7 gives 1 and position -1 gives 2; floorMod keeps negative
     * positions in range where % would not.
     */
    fun getRealPosition(position: Int): Int =
            if (dataList.isEmpty()) 0 else Math.floorMod(position, dataList.size)

    fun getItem(position: Int): T? =
            if (dataList.isEmpty()) null else dataList[getRealPosition(position)]

    open fun getItemWidth(): Int = pageWidth

    open fun createPageHolder(): PageHolder<T> = createHolder()

    open fun createHolder(): Holder<T> =
            throw UnsupportedOperationException("${javaClass.name} creates no page holder")

    /**
     * One item gives a count of 1 with no looping, and zero items give 0.
     */
    override fun getCount(): Int = if (dataList.size > 1) LOOP_PAGES else dataList.size

    /**
     * Matching by identity works because instantiateItem returns the page view itself as the key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so new data
     * reaches pages that already exist.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val realPosition = getRealPosition(position)
        val holder = createPageHolder()
        val view = holder.create(container)
        holder.bindData(dataList[realPosition], realPosition)
        // The click reports the real data index, not the looped pager position.
        view.setOnClickListener { onPageClick?.invoke(it, realPosition) }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    abstract class PageHolder<T>(
            protected val inflater: LayoutInflater,
            val itemWidth: Int,
            val itemHeight: Int
    ) {
        var rootView: View? = null
            private set

        abstract fun getLayoutId(): Int

        open fun initView(pagerView: View) {
        }

        open fun bindData(data: T, position: Int) {
        }

        fun create(container: ViewGroup): View {
            // attachToRoot is false because instantiateItem adds the view to the container itself.
            val view = inflater.inflate(getLayoutId(), container, false)
            rootView = view
            initView(view)
            return view
        }
    }

    /**
     * Lets subclasses use bindItem and contentView, which map onto PageHolder's bindData and
     * rootView.
     */
    abstract class Holder<T>(context: Context, width: Int, height: Int) :
            PageHolder<T>(LayoutInflater.from(context), width, height) {

        val contentView: View?
            get() = rootView

        open fun bindItem(data: T, position: Int) {
        }

        override fun bindData(data: T, position: Int) = bindItem(data, position)
    }

    companion object {
        const val LOOP_PAGES = 1000
    }
}
