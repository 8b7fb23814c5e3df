/*
 * Shows a two-tab feed of timeline posts in a ViewPager, with a banner above the first list and a
 * button for unread post notifications. Each tab's page, list and refresh layout are built lazily
 * by TimelineViewAdapter, and each page's list is fed by its own TimelineAdapter. A tab is
 * refreshed only while its adapter is empty, and posts near the end of a list call a load-more
 * callback that the adapter stores. Post rows are bound by FallsHolder, which fills in fixed post
 * fields and then observes user, relation and family LiveData through a per-row lifecycle owner.
 * Impressions of the rows on screen are reported on an IO coroutine, and failures there are
 * swallowed.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.bean.BannerContent
import com.galleza.shayla.bean.TimelinePost
import com.galleza.shayla.bean.TimelinePostBean
import com.galleza.shayla.repository.entity.UserTimelineEntity
import com.galleza.shayla.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.repository.utils.toModel
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.formatCount
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.util.setTeaseClick
import com.galleza.shayla.util.setUserNameColor
import com.galleza.shayla.util.trimSpecialChars
import com.galleza.shayla.view.HomeBannerView
import com.galleza.shayla.view.NoScrollGridView
import com.galleza.shayla.viewmodel.BannerViewModel
import com.galleza.shayla.viewmodel.HomeViewModel
import com.galleza.shayla.viewmodel.TimelineViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.base.ui.view.heartpraise.StrokeTextView
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.common.widget.view.ExpandableTextView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.crash.VisibilityListener
import app.client.core.data.live.ext.observeAsData
import app.client.core.data.live.ext.observeAsMust
import app.lifecycle.ViewLifecycleOwner
import com.quavatro.meelivevideo.VideoPlayer
import app.media.AgeUtils
import app.media.prepareClick
import base.screen.ScreenUtil
import app.log.Logger
import com.galleza.shayla.util.DisplayUtil
import app.span.ResourceImageSpan
import kotlinx.android.synthetic.main.fragment_timeline.*
import kotlinx.android.synthetic.main.item_timeline_falls.view.*
import kotlinx.android.synthetic.main.item_timeline_post_multiple.view.*
import kotlinx.android.synthetic.main.layout_timeline_tab.view.*
import kotlinx.android.synthetic.main.view_error.view.*
import java.util.ArrayList
import app.api.PostApi
import com.galleza.shayla.http.ApiPostBean
import app.behavior.BehaviorTracker
import app.media.ViewJobBinder
import lib.app.core.stats.EncodedIds
import lib.app.core.stats.ClickTracker
import app.net.result.ApiResult
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.galleza.shayla.bean.TimelineFamilyBean
import com.galleza.shayla.repository.entity.FamilyModelEntity
import com.galleza.shayla.view.ErrorView
import com.galleza.shayla.view.ShaylaListEmptyView
import com.galleza.shayla.track.PostPresentTrack
import com.galleza.shayla.track.PostBasic
import com.galleza.shayla.util.reqWithScopeDefaults
import app.client.core.data.live.ext.observeWith
import app.client.core.data.live.ext.getRelationLiveData

class TimelineFragment : BaseFragment(), VisibilityListener {

    /**
     * Scoped to this fragment and built with the no-argument factory.
     */
    private val viewModel: TimelineViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Activity-scoped, so unread-post state is shared with the host activity and its other
     * fragments.
     */
    private val parentViewModel: HomeViewModel by activityViewModels { ViewModelProvider.NewInstanceFactory() }
    val bannerViewModel: BannerViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Created with the fragment instance, so its lazy pages and lists outlive a single view and
     * are reused when the view is recreated.
     */
    private val viewAdapter: TimelineViewAdapter = TimelineViewAdapter()
    private val _recommendAdapter: TimelineAdapter by lazy { TimelineAdapter() }
    private val _followAdapter: TimelineAdapter by lazy { TimelineAdapter() }
    /**
     * Built on first use and kept for the fragment's lifetime; it lives inside the tab 0 adapter's
     * header layout rather than in the fragment's view.
     */
    private val _bannerView: HomeBannerView by lazy {
        HomeBannerView(context).also {
            it.type = "dy"
            it.ratio = 4.0828404f
            it.setData(mutableListOf())
        }
    }
    var mediaPickDialog: MediaPickDialog? = null

    /**
     * Becomes true on the first onHide call and never goes back to false, so the impression report
     * in onHide runs only once.
     */
    var tabLoaded = false
        private set
    /**
     * Index of the selected page, kept current by onPageSelected; it also picks the impression
     * scene and the way a profile opens from an avatar click.
     */
    var currentPosition = 0
        private set
    val timelineViewModel get() = viewModel
    val homeViewModel get() = parentViewModel
    private val notifyClick = NotifyClickListener(this)
    private val postClick = InitPostClickListener(this)

    /**
     * Reading the tab's RecyclerView forces the lazy recyclerViews array to build, which is what
     * attaches each list to its adapter and layout manager before the refresh starts.
     */
    override fun onShow() {
        viewAdapter.getTabRecyclerView(currentPosition)
        viewAdapter.getTabRefreshLayout(currentPosition).autoRefresh()
    }

    override fun onHide() {
        // On the first call only, rows already on screen are reported before tabLoaded is set.
        if (!tabLoaded) {
            presentTrack(viewAdapter.getTabRefreshLayout(currentPosition), viewAdapter.recyclerViews[currentPosition])
        }
        tabLoaded = true
        loadTab(currentPosition)
        ImComponent.requestStrangers()
    }

    /**
     * The banner auto-plays only while the loading state is visible.
     */
    override fun onLoadingChanged(visible: Boolean) {
        super<VisibilityListener>.onLoadingChanged(visible)
        if (visible) {
            _bannerView.startAutoPlay()
        } else {
            _bannerView.stopAutoPlay()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_timeline, container, false)

    /**
     * dismissAllowingStateLoss lets the dialog close even after the fragment's state has been
     * saved.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mediaPickDialog?.dismissAllowingStateLoss()
    }

    /**
     * initTabs must run before initNotify's observer fires, because that observer casts tab 1 to
     * the custom TimelineTabItem that initTabs installs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A zero-width spacer whose height equals the status bar height.
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, DisplayUtil.getStatusBarHeight(view.context))
        initBanner()
        initTabs()
        initNotify()
        initPost()
    }

    private fun initNotify() {
        timelineNotify.prepareClick()
        timelineNotify.setOnClickListener(notifyClick)
        // Null or false updates are ignored, so the badge and red point are changed only when new
        // posts are signalled.
        parentViewModel.postUnreadChange.observe(viewLifecycleOwner, Observer { hasNew ->
            if (hasNew == null || !hasNew) {
                return@Observer
            }
            val num = parentViewModel.postUnreadNum
            // A count of 0 or less hides the badge, and counts above 99 are capped: 120 shows
            // "99+", while 7 shows "7".
            if (num <= 0) {
                timelineNotifyNum.visibility = View.INVISIBLE
            } else {
                timelineNotifyNum.visibility = View.VISIBLE
                timelineNotifyNum.text = (if (num > 99) "99+" else num.toString())
            }

            val followHasNew = parentViewModel.postFollow
            // Index 1 is the second tab; its red point mirrors postFollow.
            val tabFollow = timelineTabLayout.getTabAt(1) as TimelineTabItem
            tabFollow.setRedPointVisible(followHasNew)
        })
    }

    private fun initPost() {
        timelineAdd.prepareClick()
        timelineAdd.setOnClickListener(postClick)
    }

    private fun initTabs() {
        // The custom tab view has to be set before setViewPager below, since SmartTabLayout
        // creates the tab views when the pager is attached.
        timelineTabLayout.setCustomTabView { container, position, _ ->
            TimelineTabItem(container.context).also { it.setText(TAB_TITLES[position]) }
        }
        timelineTabLayout.setOnTabClickListener(object : SmartTabLayout.OnTabClickListener {
            override fun onTabClicked(position: Int) {
                timelineViewPager.currentItem = position
            }
        })
        timelineTabLayout.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Selecting a page starts a refresh only when that page's list is still empty (see
            // loadTab).
            override fun onPageSelected(position: Int) {
                currentPosition = position
                loadTab(position)
            }
        })
        timelineViewPager.adapter = viewAdapter
        timelineTabLayout.setViewPager(timelineViewPager)
        // After the view is recreated the banner is still inside the header layout, so a non-null
        // parent stops it from being added twice.
        if (_bannerView.parent == null) {
            _recommendAdapter.addHeader(_bannerView)
        }
    }

    /**
     * An empty or null list collapses the banner to a 1 px tall, match-parent (-1) strip, so it
     * stays in the header without taking up space; otherwise it takes its computed height.
     */
    private fun applyBannerData(list: List<BannerContent>?) {
        if (list.isNullOrEmpty()) {
            _bannerView.layoutParams.height = 1
            _bannerView.layoutParams.width = -1
        } else {
            _bannerView.layoutParams.width = -1
            _bannerView.layoutParams.height = _bannerView.reallyHeight
        }
        _bannerView.setData(list?.toMutableList())
    }

    /**
     * An empty list is refreshed automatically, but one that already holds items keeps its content
     * when revisited.
     */
    private fun loadTab(position: Int) {
        val adapter = viewAdapter.adapters[position]
        if (adapter.getItemCount() <= 0) {
            viewAdapter.getTabRefreshLayout(position).autoRefresh()
        }
    }

    private fun initBanner() {
        bannerViewModel.bannerData.observe(viewLifecycleOwner, Observer { list ->
            applyBannerData(list)
        })
    }

    /**
     * Gives up when the fragment is detached, a list is missing, a refresh is running or nothing
     * is laid out. Otherwise it collects only the FallsHolder rows among the RecyclerView's
     * current children, skipping headers and footers.
     */
    private fun presentTrack(refreshLayout: SmartRefreshLayout?, recyclerView: RecyclerView?) {
        if (!isAdded) return
        if (refreshLayout == null || recyclerView == null) return
        if (refreshLayout.isRefreshing) return
        val childCount = recyclerView.childCount
        if (childCount <= 0) return
        val tracks = mutableListOf<PresentTrack>()
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val viewHolder = recyclerView.getChildViewHolder(child)
            if (viewHolder == null || viewHolder !is TimelineAdapter.FallsHolder) continue
            val post = viewHolder.bean ?: continue
            tracks.add(PresentTrack(
                viewHolder.adapterPosition,
                post.post.uid,
                post.post.postId,
                post.token ?: "",
                post.expr ?: ""
            ))
        }
        Logger.d(formatLog("presentTrack:size=${tracks.size}"))
        if (tracks.isEmpty()) return
        // The scene name depends on the selected tab: position 0 maps to "dynaRecommend", and any
        // other position to "dynaFollow".
        presentTrackOnIO(if (currentPosition == 0) "dynaRecommend" else "dynaFollow", tracks)
    }

    fun presentVisibleTrack(refreshLayout: SmartRefreshLayout?, recyclerView: RecyclerView?) = presentTrack(refreshLayout, recyclerView)

    /**
     * Only postId and uid (as a string) are sent; the position, token and expr kept in
     * PresentTrack are not part of this request. Any exception is swallowed.
     */
    private fun presentTrackOnIO(scene: String, tracks: List<PresentTrack>) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                PostPresentTrack(scene, tracks.map { PostBasic(it.postId, it.uid.toString()) }).send()
            } catch (e: Exception) {
            }
        }
    }

    private fun errorRetryClick(refreshLayout: SmartRefreshLayout) = View.OnClickListener { refreshLayout.autoRefresh() }

    /**
     * Jumps without animation to the first row and hides the button that triggered the jump.
     */
    private fun toTopClick(list: RecyclerView, toTop: View) = View.OnClickListener {
        list.scrollToPosition(0)
        toTop.visibility = View.INVISIBLE
    }

    /**
     * Owns both pages, each with its refresh layout, list, error, empty and to-top views. Pages
     * are created on demand and reused rather than rebuilt.
     */
    inner class TimelineViewAdapter : PagerAdapter() {

        val fragment get() = this@TimelineFragment

        /**
         * Factory for the refresh listener of the position 0 tab; unlike the follow variant below,
         * it receives no empty view.
         */
        fun tabRefreshListener(tab: ViewGroup, refreshLayout: SmartRefreshLayout, errorView: ErrorView, list: RecyclerView,
                               adapter: TimelineViewAdapter, position: Int) =
                RecommendRefreshListener(tab, refreshLayout, errorView, list, adapter, position)

        fun followRefreshListener(tab: ViewGroup, refreshLayout: SmartRefreshLayout, emptyView: ShaylaListEmptyView, errorView: ErrorView,
                                  list: RecyclerView, adapter: TimelineViewAdapter, position: Int) =
                FollowRefreshListener(tab, refreshLayout, emptyView, errorView, list, adapter, position)

        fun scrollListener(tab: ViewGroup, refreshLayout: SmartRefreshLayout, toTop: View, adapter: TimelineViewAdapter, position: Int) =
                TabScrollListener(tab, refreshLayout, toTop, adapter, position)

        fun getTabGroup(position: Int): ViewGroup = tabLayout[position]

        fun getTabRecyclerView(position: Int): RecyclerView = recyclerViews[position]

        /**
         * Building this array reads tabLayout, which creates both pages, and then binds every list
         * to the adapter at the same index.
         */
        val recyclerViews: Array<RecyclerView> by lazy {
            Array(count) {
                bindTabRecyclerView(it)
            }
        }
        val tabLayout: Array<ViewGroup> by lazy {
            Array(count) {
                createTab(it)
            }
        }
        /**
         * Order matters: index 0 must be the adapter for the position 0 tab and index 1 the
         * adapter for tab 1, matching createTab and getCount.
         */
        val adapters: Array<TimelineAdapter> by lazy {
            arrayOf(
                    _recommendAdapter,
                    _followAdapter
            )
        }

        /**
         * Looks the view up on every call; tabLayout is created first if it doesn't exist yet.
         */
        fun getTabRefreshLayout(position: Int): SmartRefreshLayout =
                tabLayout[position].findViewById(R.id.timelineSmartRefreshLayout)

        /**
         * Both lazy arrays are sized from this value, so the adapters array must hold as many
         * entries.
         */
        override fun getCount(): Int = 2

        /**
         * A view can have only one parent, so a page left attached to an old container is detached
         * before being added again.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = tabLayout[position]
            (view.parent as? ViewGroup)?.removeView(view)
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        /**
         * Inflated without a parent, hence the lint suppression. Position 0 gets the recommend
         * refresh listener, position 1 the follow listener with an empty view, and any other
         * position gets no refresh listener.
         */
        @SuppressLint("InflateParams")
        fun createTab(position: Int): ViewGroup {
            val tab = LayoutInflater.from(requireContext()).inflate(R.layout.layout_timeline_tab, null) as ViewGroup
            val tabRefreshLayout = tab.timelineSmartRefreshLayout
            val resList = tab.timelineResList
            val errorView = tab.errorWrapper
            val emptyView = tab.emptyView
            val toTop = tab.toTopButton
            when (position) {
                0 -> {
                    tabRefreshLayout.setOnRefreshListener(tabRefreshListener(tab, tabRefreshLayout, errorView, resList, this@TimelineViewAdapter, position))
                }
                1 -> {
                    tabRefreshLayout.setOnRefreshListener(followRefreshListener(tab, tabRefreshLayout, emptyView, errorView, resList, this@TimelineViewAdapter, position))
                }
            }
            // The retry button restarts a refresh on the same page.
            errorView.errorRetry.prepareClick()
            errorView.errorRetry.setOnClickListener(errorRetryClick(tabRefreshLayout))
            toTop.prepareClick()
            toTop.setOnClickListener(toTopClick(resList, toTop))
            resList.addOnScrollListener(scrollListener(tab, tabRefreshLayout, toTop, this@TimelineViewAdapter, position))
            return tab
        }

        /**
         * Each TimelineAdapter owns exactly one layout manager, and a layout manager can serve
         * only one RecyclerView, so each adapter must be bound to a single list.
         */
        fun bindTabRecyclerView(position: Int): RecyclerView = tabLayout[position].timelineResList.also {
            it.adapter = adapters[position]
            it.layoutManager = (it.adapter as TimelineAdapter).getLayoutManager()
        }

    }

    /**
     * One on-screen post row, as gathered by presentTrack.
     */
    class PresentTrack(val position: Int, val uid: Int, val postId: String, val token: String, val expr: String)

    /**
     * Custom tab view with a fixed 58 dp width, 13 dp end margin and 5 dp bottom margin. Its red
     * point starts out invisible.
     */
    class TimelineTabItem : ConstraintLayout {

        private val tabWidth = dpToPx(58)
        private val titleView: TextView
        private val redPointView: ImageView

        constructor(context: Context) : this(context, null)

        constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

        constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
            layoutParams = LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT).also {
                it.marginEnd = dpToPx(13)
                it.bottomMargin = dpToPx(5)
            }
            View.inflate(context, R.layout.item_timeline_tab, this)
            titleView = findViewById(R.id.timelineTabText)
            redPointView = findViewById(R.id.timelineTabRedPoint)
            redPointView.visibility = View.INVISIBLE
        }

        /**
         * INVISIBLE rather than GONE keeps the tab's layout unchanged when the dot toggles.
         */
        fun setRedPointVisible(isShow: Boolean) {
            redPointView.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        }

        // The selected tab gets a larger, brighter title
        override fun drawableStateChanged() {
            super.drawableStateChanged()
            val textSize: Float
            if (isSelected) {
                textSize = 22f
                titleView.setTextColor(resources.getColor(com.quavatro.meelivevideo.R.color.inke_color_100))
            } else {
                textSize = 18f
                titleView.setTextColor(resources.getColor(com.quavatro.meelivevideo.R.color.inke_color_72))
            }
            titleView.textSize = textSize
        }

        fun setText(value: String) {
            titleView.text = value
        }

    }

    /**
     * Inner class, so its holders can read the fragment's currentPosition. Items come from posts,
     * while an optional header layout is reported as view type header at position 0.
     */
    inner class TimelineAdapter : RecyclerView.Adapter<TimelineAdapter.TimelinePostHolder>() {

        /**
         * Created together with the adapter from the fragment's context and handed out by
         * getLayoutManager.
         */
        private val layoutManager: RecyclerView.LayoutManager = SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        private val posts = ArrayList<TimelinePost>()
        /**
         * Starts at -1 so the first qualifying bind always triggers load-more.
         */
        private var lastLoadedPosition = -1
        private var loadMoreCallback: (() -> Unit)? = null
        private var headerLayout: LinearLayout? = null
        val fragment get() = this@TimelineFragment

        /**
         * The footer marker is checked first, so a footer post wins over the header at position 0;
         * the header type is reported only after insertHeader has created headerLayout.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                posts[position].post.postId == "footer" -> VIEW_TYPE_FOOTER
                headerLayout != null && position == 0 -> VIEW_TYPE_HEADER
                else -> VIEW_TYPE_ITEM
            }
        }

        /**
         * The header holder wraps the single shared headerLayout, which exists by the time the
         * header type is reported.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelinePostHolder {
            return when (viewType) {
                VIEW_TYPE_HEADER -> {
                    HeaderHolder(headerLayout!!)
                }
                VIEW_TYPE_FOOTER -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_timeline_follow_footer, parent, false)
                    FooterHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_timeline_falls, parent, false)
                    FallsHolder(view)
                }
            }
        }

        /**
         * Binding actually happens in onViewAttachedToWindow. Here a row is rebound only if it is
         * already attached, and headers are never bound.
         */
        override fun onBindViewHolder(holder: TimelinePostHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            if (getItemViewType(position) != VIEW_TYPE_HEADER) {
                onViewAttachedToWindow(holder)
            }
        }

        override fun onViewAttachedToWindow(holder: TimelinePostHolder) {
            Logger.d(formatLog("onViewAttachedToWindow():$holder"))
            // A holder without a valid position (for example -1 while pending) or one past the end
            // is skipped.
            if (holder.adapterPosition < 0 || holder.adapterPosition >= itemCount) return
            when(holder) {
                is HeaderHolder -> {

                }
                else -> {
                    val item = posts[holder.adapterPosition]
                    holder.bind(item)
                }
            }
        }

        override fun getItemCount(): Int = posts.size

        fun getPosts() = posts

        /**
         * Appends a marker post whose postId is "footer"; getItemViewType picks it out by that id.
         */
        fun addFooter() {
            val index = posts.size
            posts.add(TimelinePost(TimelinePostBean.default.also { it.postId = "footer" }))
            notifyItemInserted(index)
        }

        /**
         * Appends a view to the header layout.
         *
         * @param header header view.
         * @return the inserted index. -1, if header is null.
         */
        fun addHeader(header: View?): Int = insertHeader(header, -1)

        /**
         * Inserts a view into the header layout, which is created and shown as item 0 on first use.
         * An index outside the current children appends the view.
         *
         * @param header header view.
         * @param index  the position you want to insert the header view.
         * @return the inserted index. -1, if header is null.
         */
        fun insertHeader(header: View?, index: Int): Int {
            // When the first child goes in, the header becomes row 0. Example: with two children,
            // an index of 5 or -1 turns into 2 (append), while an index of 1 inserts between them.
            if (header == null) {
                return -1
            }
            if (headerLayout == null) {
                headerLayout = LinearLayout(header.context)
                headerLayout!!.orientation = LinearLayout.VERTICAL
                headerLayout!!.layoutParams =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        .also {
                            // A 1 px top margin on the header container.
                            it.topMargin = 1
                        }
            }
            val childCount = headerLayout!!.childCount
            val validIndex = if (index < 0 || index > childCount) {
                childCount
            } else {
                index
            }
            headerLayout!!.addView(header, validIndex)
            // Only the first header triggers an insertion notice; later views change the existing
            // row's content.
            if (headerLayout!!.childCount == 1) {
                notifyItemInserted(0)
            }
            return validIndex
        }

        fun getLayoutManager(): RecyclerView.LayoutManager = layoutManager

        fun getLastLoadedPosition(): Int = lastLoadedPosition

        fun setLastLoadedPosition(value: Int) {
            lastLoadedPosition = value
        }

        fun getLoadMoreCallback(): (() -> Unit)? = loadMoreCallback

        fun setLoadMoreCallback(value: (() -> Unit)?) {
            loadMoreCallback = value
        }

        /**
         * Base of every row holder; bean is set on bind and read later by click handlers and
         * impression tracking.
         */
        abstract inner class TimelinePostHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            lateinit var bean: TimelinePost

            /**
             * Example: with 20 posts, binding position 15 (20 - 5) records 15 and invokes the
             * callback, and rebinding 15 does nothing. With fewer than 5 posts, any bind at a
             * position other than the last recorded one fires.
             */
            open fun bind(bean: TimelinePost) {
                this.bean = bean
                // Ask for more posts once, when the fifth item from the end (or any item of a short list) is bound
                if (getLastLoadedPosition() != adapterPosition && (getPosts().size < 5
                            || adapterPosition == getPosts().size - 5)) {
                    setLastLoadedPosition(adapterPosition)
                    getLoadMoreCallback()?.invoke()
                }
            }
        }

        inner class HeaderHolder(itemView: View) : TimelinePostHolder(itemView)

        inner class FooterHolder(itemView: View) : TimelinePostHolder(itemView)

        /**
         * Post row with avatar, name, text, media, stats, family badge and a tease/chat button.
         * Click listeners that don't depend on the post are set once, and the rest are reset on
         * each bind.
         */
        inner class FallsHolder(itemView: View) : TimelinePostHolder(itemView) {

            /**
             * Owner for the LiveData observers, which are stored under keys ("user", "relations",
             * "family") so each bind can clear the previous post's observers.
             */
            val viewBinder = ViewLifecycleOwner(itemView)
            private val avatarView: SafetySimpleDraweeView = itemView.timelineAvatar
            private val nameView: TextView = itemView.timelineName
            private val contentView: ExpandableTextView = itemView.timelineContent
            private val medalView: MedalView = itemView.timelineMedal
            private val genderAgeLayout: LinearLayout = itemView.timelineGenderAndAge
            private val genderView: ImageView = itemView.timelineGender
            private val ageView: TextView = itemView.timelineAge
            private val familyGroup: ConstraintLayout = itemView.timelineFamily
            /**
             * Font, border color and border size are applied once, when the holder is created.
             */
            private val familyLevelView: StrokeTextView = itemView.timelineFamilyLevelNum.also {
                it.typeface = Typeface.createFromAsset(it.context.assets, "fonts/DIN Alternate Bold.ttf")
                it.setBorderColor(Color.parseColor("#8A00B2"))
                it.setBorderSize(3.5f)
            }
            private val familyNameView: TextView = itemView.timelineFamilyName
            private val infoView: TextView = itemView.timelineInfo
            private val likeView: TextView = itemView.timelineLike
            private val likeAnimView: SafetySimpleDraweeView = itemView.timelineLikeAnim
            private val commentView: TextView = itemView.timelineComment
            private val teaseLayout: LinearLayout = itemView.timelineTease
            private val teaseIconView: ImageView = itemView.timelineTeaseIcon
            private val teaseTextView: TextView = itemView.timelineTeaseText
            private val singleView: SafetySimpleDraweeView = itemView.timelineSingle
            private val videoTagView: ImageView = itemView.timelineVideoTag
            private val multipleView: NoScrollGridView = itemView.timelineMultiple
            /**
             * The player is created on first access only.
             */
            val player: VideoPlayer by lazy { VideoPlayer(itemView.context) }
            /**
             * uid of the bound post's author, read at click time by the avatar, chat and tease
             * handlers.
             */
            private var uid = 0
            var relationData: LiveData<UserTimelineEntity>? = null
            val adapter get() = this@TimelineAdapter
            val targetUid get() = uid

            fun boundPost() = bean

            fun updateLikeOf(post: TimelinePostBean) = updateLike(post)

            fun updateCommentOf(post: TimelinePostBean) = updateComment(post)

            /**
             * The whole row opens the post through PostClickListener, and the avatar opens the
             * profile.
             */
            init {
                itemView.prepareClick()
                itemView.setOnClickListener(itemClick)
                avatarView.prepareClick()
                avatarView.setOnClickListener(avatarClick)
            }

            @SuppressLint("SetTextI18n")
            override fun bind(value: TimelinePost) {
                super.bind(value)
                relationData = null
                viewBinder.clearLiveData()
                val post = value.post
                uid = post.uid
                // Blank text hides the content view; otherwise a click on the text is forwarded to
                // the row.
                if (post.content.text.isBlank()) {
                    contentView.visibility = View.GONE
                } else {
                    contentView.visibility = View.VISIBLE
                    contentView.setExpandableText(post.content.text)
                    contentView.prepareClick()
                    contentView.setOnClickListener(contentClick())
                }
                // Reduces to isVideo or at most one image. A video or single image uses the cover
                // view, and two or more images use the grid.
                val singleMode = (!post.isVideo && post.imageList.size <= 1) || post.isVideo
                if (singleMode) {
                    singleView.setImageURI(post.coverUrl)
                    singleView.prepareClick()
                    singleView.setOnClickListener(singleClick(post, value))
                } else {
                    val images = post.imageList.toMutableList()
                    val rawSize = images.size
                    // Pads the list with blank cells up to a full row of 3. Example: 4 images
                    // become 6 cells in 2 rows, and the two blanks are drawn as a color and ignore
                    // clicks.
                    while (images.size % TIMELINE_ADAPT_SPAN_COUNT != 0) {
                        images.add("")
                    }
                    val horizontalSpacing = multipleView.requestedHorizontalSpacing
                    val verticalSpacing = multipleView.verticalSpacing
                    // Cell size is (screen width - 2 × horizontal spacing - 30 dp) / 3. Example:
                    // with a 1080 px screen, spacing 10 px and 30 dp = 90 px, the cell is (1080 -
                    // 20 - 90) / 3 = 323 px.
                    val gridSize = (ScreenUtil.getScreenWidth(itemView.context) - horizontalSpacing * 2 - dpToPx(30)) / TIMELINE_ADAPT_SPAN_COUNT
                    multipleView.adapter = MultipleAdapt(images, gridSize, multipleClick(rawSize, post, value))
                    val rows = (images.size + TIMELINE_ADAPT_SPAN_COUNT - 1) / TIMELINE_ADAPT_SPAN_COUNT
                    // The grid doesn't scroll, so its height is set to fit every row: 2 rows of
                    // 323 px with 10 px spacing give 323 × 2 + 10 = 656 px.
                    multipleView.layoutParams.height = gridSize * rows + verticalSpacing * (rows - 1)
                }
                singleView.visibility = if (singleMode) View.VISIBLE else View.GONE
                videoTagView.visibility = if (singleMode && post.isVideo) View.VISIBLE else View.GONE
                multipleView.visibility = if (singleMode) View.GONE else View.VISIBLE
                // Starts from the timestamp and its fixed suffix, adds the visit count only when
                // above 0 and the city only when not blank, with " · " between parts.
                val builder = StringBuilder("${post.timestamp}发布")
                if (post.visitCount > 0) {
                    builder.append(" · 浏览了${formatCount(post.visitCount)}次")
                }
                if (post.city.isNotBlank()) {
                    builder.append(" · ${post.city}")
                }
                infoView.text = builder.toString()
                updateLike(post)
                likeView.prepareClick()
                likeView.setOnClickListener(likeClick(post, value))
                updateComment(post)
                // The user embedded in the post is shown first, and the live user data below
                // overwrites it when it arrives.
                value.user?.let {
                    medalView.setUser(it)
                    bindUser(it)
                }
                // Hidden by default and shown only for a family with a positive id, a non-blank
                // name and a positive level.
                familyGroup.visibility = View.GONE
                value.family?.takeIf {
                    it.id > 0 && (!it.name.isNullOrBlank() && it.level > 0)
                }?.let {
                    familyGroup.visibility = View.VISIBLE
                    familyLevelView.text = it.level.toString()
                    familyNameView.text = it.name.ellipsizeWith()
                    familyGroup.prepareClick()
                    familyGroup.setOnClickListener(familyClick(it))
                }
                // Live user updates rebind the name, avatar and medal. A positive myFamilyId
                // replaces the post's own family badge through updateFamily.
                viewBinder.setLiveData("user", UserModelRepositoryGlue.getUserLiveData(uid).observeAsData(viewBinder) {
                    it?.user?.toModel()?.also { user ->
                        medalView.setUser(user)
                        bindUser(user)
                        if (it.user.myFamilyId > 0) {
                            updateFamily(it.user.myFamilyId)
                        }
                    }
                })
                updateGreet(value.greed)
                // A relation observer is added only while greed is 0. It ignores updates for other
                // uids or with an unchanged greet value, and otherwise stores the new value on the
                // post so later rebinds start from it.
                if (value.greed == 0) {
                    viewBinder.setLiveData("relations", UserModelRepositoryGlue.getRelationLiveData().observeAsMust(uid, viewBinder) {
                        if (it == null || it.relation.targetId != uid || it.relation.greet == value.greed) {
                            return@observeAsMust
                        }
                        value.greed = it.relation.greet
                        updateGreet(it.relation.greet)
                    })
                }
            }

            /**
             * Each emission first hides the group, then shows it only for a non-blank name and
             * fLevel above 0; unlike bind, no family id is checked.
             */
            private fun updateFamily(myFamilyId: Int) {
                viewBinder.setLiveData("family", FamilyModelRepositoryGlue.getFamily(myFamilyId).observeWith(viewBinder) {
                    familyGroup.visibility = View.GONE
                    it?.family?.takeIf {
                        (!it.name.isNullOrBlank() && it.fLevel > 0)
                    }?.let {
                        familyGroup.visibility = View.VISIBLE
                        familyLevelView.text = it.fLevel.toString()
                        familyNameView.text = it.name.ellipsizeWith()
                        familyGroup.prepareClick()
                        familyGroup.setOnClickListener(familyClick(it))
                    }
                })
            }

            // Greeted users get a private chat button, others a tease button
            private fun updateGreet(greet: Int) {
                // Only greet == 1 shows chat, and every other value shows tease. A successful
                // tease calls back with updateGreet(1), switching the button to chat at once.
                if (greet == 1) {
                    teaseIconView.setImageResource(R.drawable.ic_timeline_chat)
                    teaseTextView.text = "私聊"
                    teaseLayout.setBackgroundResource(R.drawable.bg_timeline_chat)
                    teaseLayout.prepareClick()
                    teaseLayout.setOnClickListener(chatClick)
                } else {
                    teaseIconView.setImageResource(R.drawable.ic_timeline_tease)
                    teaseTextView.text = "搭讪"
                    teaseLayout.setBackgroundResource(R.drawable.bg_timeline_tease)
                    teaseLayout.setTeaseClick(uid) { _, _ -> updateGreet(1) }
                }
            }

            private fun bindUser(user: UserModel) {
                val portrait = user.portrait
                avatarView.setAvatar(portrait, user.gender)
                // The nickname is stripped of special characters and cut to 12 characters; VIP
                // users get a different name color.
                nameView.text = user.nick.trimSpecialChars().ellipsizeWith(12)
                nameView.setUserNameColor(user.isVip())
                val birth = user.birth
                // A birth string of at least 10 characters is parsed into an age, and anything
                // shorter or blank shows the fixed age 18.
                ageView.text = if (birth.isNotBlank() && birth.length >= 10) {
                    AgeUtils.getAge(AgeUtils.parseBirthday(birth)).toString()
                } else {
                    "18"
                }
                // Only gender 1 gets the male background and icon; every other value, including 0,
                // gets the female ones.
                if (user.gender != 1) {
                    genderAgeLayout.setBackgroundResource(R.drawable.bg_female)
                    genderView.setImageResource(R.drawable.ic_female_w)
                } else {
                    genderAgeLayout.setBackgroundResource(R.drawable.bg_male)
                    genderView.setImageResource(R.drawable.ic_male_w)
                }
            }

            /**
             * The leading space carries the comment icon span. A count of 12 renders as icon + "
             * 12", and a count of 0 or less shows the fixed placeholder label.
             */
            private fun updateComment(post: TimelinePostBean) {
                val builder = SpannableStringBuilder()
                val context = itemView.context
                builder.append(" ", ResourceImageSpan(context, R.drawable.ic_comment_gray), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(" ${if (post.commentCount > 0) post.commentCount.toString() else "评论"}")
                commentView.text = builder
            }

            /**
             * The icon depends on likeStatus == 1. With hide true the icon stays in the layout but
             * is fully transparent (alpha 0), and a count of 0 or less shows the placeholder
             * label.
             */
            private fun updateLike(post: TimelinePostBean, hide: Boolean = false) {
                val builder = SpannableStringBuilder()
                val context = itemView.context
                val image = ResourceImageSpan(context, if (post.likeStatus == 1) R.drawable.ic_liked else R.drawable.ic_like_gray)
                image.drawable.alpha = if (hide) 0 else 255
                builder.append(" ", image, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(" ${if (post.likeCount > 0) post.likeCount.toString() else "点赞"} ")
                likeView.text = builder
            }

            private inner class FallsClickListener : View.OnClickListener {
                /**
                 * ClickGuard drops rapid repeat clicks. The coroutine is bound to the clicked view
                 * with ViewJobBinder.
                 */
                override fun onClick(view: View) {
                    if (ClickGuard.isFastClick(view)) {
                        return
                    }
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        // uid is copied at click time, so the profile opened is that of the post
                        // currently bound.
                        val targetUid = uid
                        // Only when currentPosition is 0 does the profile open with
                        // MiddleGroundParam and a view report; every other case opens it with the
                        // uid alone.
                        if (currentPosition == 0) {
                            val behaviorValue = EncodedIds.of(targetUid)
                            val middleGroundParam = MiddleGroundParam(
                                "momentsRec",
                                bean.post.postId,
                                adapterPosition,
                                behaviorValue,
                                bean.token,
                                bean.expr
                            )
                            UserInfoActivity.Builder(
                                view.context,
                                targetUid,
                                param = middleGroundParam,
                            ).start()
                            GlobalScope.launch(Dispatchers.IO) {
                                // Reporting failures are ignored
                                try {
                                    BehaviorTracker.view(
                                        "momentsRec",
                                        bean.post.postId,
                                        adapterPosition,
                                        behaviorValue,
                                        bean.token,
                                        bean.expr
                                    )
                                } catch (e: Exception) {
                                }
                                GlobalScope.launch(Dispatchers.Main) {
                                }
                            }
                            return@launch
                        }
                        UserInfoActivity.Builder(
                            view.context,
                            targetUid
                        ).start()
                    }
                    ViewJobBinder.bind(job, view)
                }

            }

            // Forwards the click to the whole item
            private inner class BindDataClickListener1 : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ClickGuard.isFastClick(view)) {
                        return
                    }
                    // Runs on the main dispatcher so performClick fires the row's
                    // PostClickListener.
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        itemView.performClick()
                    }
                    ViewJobBinder.bind(job, view)
                }
            }

            /**
             * Opens the post content from the single cover view, then reports the click on IO
             * using the bound post's id, token and expr and the encoded author uid.
             */
            private inner class BindDataClickListener2(
                private val bean: TimelinePostBean,
                private val post: TimelinePost
            ) : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ClickGuard.isFastClick(view)) {
                        return
                    }
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        TimelinePostContentActivity.Starter(
                            view.context,
                            bean.content
                        ).start()
                        GlobalScope.launch(Dispatchers.IO) {
                            // Reporting failures are ignored
                            try {
                                val decodeUid = EncodedIds.of(uid)
                                ClickTracker.instance.report(
                                    "momentsRec",
                                    post.post.postId,
                                    adapterPosition,
                                    decodeUid,
                                    post.token,
                                    post.expr
                                )
                            } catch (e: Exception) {
                            }
                            GlobalScope.launch(Dispatchers.Main) {
                            }
                        }
                    }
                    ViewJobBinder.bind(job, view)
                }
            }

            /**
             * isLike is the current state, so true sends an unlike and false sends a like, both
             * keyed by post id and author uid.
             */
            private suspend fun PostApi.toggleLike(
                isLike: Boolean,
                postBean: TimelinePostBean
            ): ApiResult<*> {
                return if (isLike) {
                    unlikePost(ApiPostBean(post_id = postBean.postId, create_uid = postBean.uid))
                } else {
                    likePost(ApiPostBean(post_id = postBean.postId, create_uid = postBean.uid))
                }
            }

            /**
             * A getter, so each read builds a new listener; it is read once, in init.
             */
            private val itemClick: View.OnClickListener get() = PostClickListener(this)
            private val avatarClick: View.OnClickListener get() = FallsClickListener()
            /**
             * Opens a chat with the author's uid as read at click time.
             */
            private val chatClick = View.OnClickListener { AppRouter.goChat(it.context, uid.toString()) }

            private fun contentClick() = BindDataClickListener1()

            private fun singleClick(post: TimelinePostBean, value: TimelinePost) = BindDataClickListener2(post, value)

            /**
             * rawSize is the real image count, so taps on padding cells (position ≥ rawSize) do
             * nothing; real images open the content at the tapped index.
             */
            private fun multipleClick(rawSize: Int, post: TimelinePostBean, value: TimelinePost): (Int) -> Unit = { position ->
                if (position < rawSize) {
                    TimelinePostContentActivity.Starter(itemView.context, post.content, position).start()
                }
            }

            /**
             * One overload takes the family carried by the post and the other the repository
             * family entity, each with its own listener type.
             */
            private fun familyClick(family: TimelineFamilyBean): View.OnClickListener = FamilyClickListener(family)

            private fun familyClick(family: FamilyModelEntity): View.OnClickListener = PostFamilyClickListener(family)

            /**
             * The like state is captured at click time and flipped only on success. Example: liked
             * with count 5 becomes status 0 and count 4, then the label is redrawn.
             */
            private fun likeClick(post: TimelinePostBean, value: TimelinePost) = View.OnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@OnClickListener
                }
                val isLike = post.likeStatus == 1
                ViewJobBinder.bind(GlobalScope.launch(Dispatchers.Main) {
                    reqWithScopeDefaults(PostApi::class.java, { toggleLike(isLike, post) }, success = {
                        post.likeStatus = if (isLike) 0 else 1
                        post.likeCount += if (isLike) -1 else 1
                        updateLike(post)
                    })
                }, view)
            }
        }

        /**
         * Grid cells of a fixed square size; a blank URL draws a color in place of an image.
         */
        inner class MultipleAdapt(private val items: List<String>, private val itemSize: Int, val onItemClick: (Int) -> Unit) : BaseAdapter() {

            override fun getItem(position: Int): String = items[position]

            override fun getItemId(position: Int): Long = position.toLong()

            override fun getCount(): Int = items.size

            /**
             * Size is set only when a cell is inflated, so reused views keep it. The click
             * listener is reset on every call so it always carries the current position.
             */
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var rawView = convertView
                if (rawView == null) {
                    rawView = LayoutInflater.from(parent.context).inflate(R.layout.item_timeline_post_multiple, parent, false)
                    rawView!!.layoutParams.height = itemSize
                    rawView.layoutParams.width = itemSize
                }
                val view = rawView.cover
                val item = getItem(position)
                if (item.isBlank()) {
                    view.setImageResource(R.color.bk_3)
                } else {
                    view.setImageURI(item)
                }
                view.prepareClick()
                view.setOnClickListener { onItemClick(position) }
                return rawView
            }
        }

    }

    /**
     * Titles are indexed by tab position, so their order must match the adapters array.
     */
    companion object {
        val TAB_TITLES = arrayOf("推荐", "关注")
    }

}

/**
 * Header and footer use negative ids so they never collide with the normal row type 0.
 */
private const val VIEW_TYPE_HEADER = -2
private const val VIEW_TYPE_FOOTER = -1
private const val VIEW_TYPE_ITEM = 0
/**
 * Both the padding of the image grid and its cell width assume three columns per row.
 */
private const val TIMELINE_ADAPT_SPAN_COUNT = 3
