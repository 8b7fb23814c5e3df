/*
 * Shows a list of nearby recommended users with pull-to-refresh and load-more, and logs which rows
 * are on screen. onViewCreated, onShow and onResume all lead to onRefresh, which checks location
 * permission and then calls load. load may first fill an empty list from DiscoverCache, then
 * fetches from UserRecommendApi and passes the result to onDataArrival, which updates
 * DiscoverAdapter and decides between the list and an error view. The flags ready,
 * initialDataShown and networkConnected are shared across these calls and control which steps run.
 * Each row's holder also observes relation and user-model data so its greet button and badges can
 * change after binding.
 */
package com.galleza.shayla.discover

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.discover.TabPage
import app.lifecycle.ViewLifecycleOwner
import app.media.DiscoverCache
import app.media.bindJob
import app.repository.loader.UserModelLoader
import app.user.remote.UserRecommendApi
import com.galleza.shayla.MedalView
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.model.UserRecommendBean
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.toLogMessage
import com.galleza.shayla.util.dispatchServiceApi
import com.galleza.shayla.util.parentFragmentViewModel as parentFragmentViewModelDefaults
import com.galleza.shayla.util.setTeaseClickDefaults
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.util.setTeaseClick
import com.galleza.shayla.util.setUserNameColor
import com.galleza.shayla.util.trimSpecialChars
import com.galleza.shayla.view.ErrorView
import com.galleza.shayla.viewmodel.DiscoverViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.discover_near_by_fragment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.Logger
import lib.base.util.permission.location.LocationPermissionManager

class DiscoverNearByFragment : BaseFragment(), TabPage {

    private val viewModel: DiscoverViewModel by parentFragmentViewModelDefaults(DiscoverViewModel::class, this)
    /**
     * Set false at the start of a load and set back to true by each of the three network
     * callbacks; the cache callback also checks it to tell whether a request is still pending.
     */
    private var ready: Boolean = true
    /**
     * Stays false until the first forced load reaches onDataArrival, so that load always schedules
     * an impression report, even when the list was empty before it.
     */
    private var initialDataShown: Boolean = false
    /**
     * In the shown code this is set false only when onRefresh finds location permission missing,
     * and set true again when permission is present; showNetWorkError and onResume use it to tell
     * that case apart.
     */
    private var networkConnected: Boolean = true

    private var cache = DiscoverCache("discoverNearByCache")
    val manager by lazy {
        SafeLinearLayoutManager(activity)
    }
    private val adapter by lazy {
        DiscoverAdapter()
    }

    /**
     * force replaces the list and scrolls to the top (refresh), while false appends the fetched
     * list after the current items (load-more and onHide).
     */
    private fun load(force: Boolean = false) {
        if (view == null || isDetached) {
            return
        }
        // This blocks overlapping requests; ready is set back to true when the request ends.
        if (!ready) {
            return
        }
        ready = false

        val gender = viewModel.discoverGender
        // The cache is read only when nothing is displayed yet, so cached rows never mix with rows
        // already on screen.
        if (adapter.itemCount <= 0) {
            lifecycleScope.launch(Dispatchers.IO) { // 加载缓存
                val cached = cache.readNearByRecommend(gender)
                withContext(Dispatchers.Main) {
                    // Cached rows are applied only if the request is still running and the list is
                    // still empty; if the network result arrived first, ready is true again and
                    // the stale cache is dropped.
                    if (!ready && adapter.itemCount <= 0) {
                        adapter.updateItems(cached, true, true)
                    }
                }
            }
        }

        Logger.d("nearby from net:gender = $gender".toLogMessage())
        // The cache is written before the rows are shown, so the next empty-list load for the same
        // gender can show this result first.
        dispatchServiceApi(UserRecommendApi::class.java, { api ->
            api.getNearbyRecommend(gender)
        }, { data ->
            // 写入缓存并展示网络数据
            cache.updateNearBy(gender, data)
            withContext(Dispatchers.Main) {
                // more is true, so no footer row is appended after network data.
                onDataArrival(data.list, force)
                ready = true
            }
        }, {
            // Passing adapter.items back makes onDataArrival stop the refresh or load-more
            // spinner; if items is non-empty it returns at the equality check, and if it is empty
            // a footer-only row is added because more is false.
            onDataArrival(adapter.items, force, false)
            ready = true
        }, { result ->
            if (result == null) {
                onDataArrival(adapter.items, force, false)
                ready = true
            }
        })
    }

    /**
     * Finishes whichever refresh state is active, then applies the list; more is passed to
     * updateItems as stop, so false appends a footer row.
     */
    private fun onDataArrival(list: List<UserRecommendBean>, force: Boolean, more: Boolean = true) {
        hideLoading()
        if (discoverRefreshLayout.isLoading) {
            discoverRefreshLayout.finishLoadMore()
        } else if (discoverRefreshLayout.isRefreshing) {
            discoverRefreshLayout.finishRefresh(0)
        }
        // Uses structural list equality, so a refresh that returns exactly the rows already shown
        // rebuilds nothing and does not scroll.
        if (list.isNotEmpty() && (list == adapter.items)) {
            return
        }
        val oldCount = adapter.itemCount
        val isEmpty = adapter.updateItems(list, force, more)
        if (force) {
            discoverRecyclerView.scrollToPosition(0)
            // Example: a forced load replacing 10 cached rows has oldCount 10 and schedules a
            // report 300 ms later, after the scroll to position 0 has settled.
            if (oldCount > 0 || !initialDataShown) {
                this.discoverRecyclerView.postDelayed(::reportDiscoverItemShow, 300L)
            }
            initialDataShown = true
        }
        // isEmpty is true only when the adapter holds no rows at all, footer included.
        if (isEmpty) {
            showNetWorkError()
        } else {
            discoverRefreshLayout.setEnableRefresh(true)
            discoverRefreshLayout.setEnableLoadMore(true)
            discoverError.visibility = View.INVISIBLE
        }
    }

    private fun setupRecyclerView() {
        discoverRecyclerView.layoutManager = manager
        discoverRecyclerView.adapter = adapter
        discoverRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportDiscoverItemShow()
                }
            }
        })
    }

    private fun initRefreshLayout() {
        discoverRefreshLayout.setOnRefreshListener(::onRefresh)
        discoverRefreshLayout.setOnLoadMoreListener(::onLoadMore)
    }

    /**
     * Called when scrolling goes idle and after forced loads; it skips the log while a refresh is
     * running or the list is empty.
     */
    private fun reportDiscoverItemShow() {
        if (!isAdded) {
            return
        }
        if (discoverRefreshLayout == null || discoverRecyclerView == null || discoverRefreshLayout.isRefreshing || adapter.itemCount <= 0) {
            return
        }
        val first = manager.findFirstVisibleItemPosition()
        var last = manager.findLastVisibleItemPosition()
        Logger.d("DiscoverNearByFragment.reportDiscoverItemShow():$first, $last")
        if (first < 0 || last < 0) {
            return
        }
        // The last visible position is inclusive, so it is incremented to an exclusive end and
        // capped at itemCount; first 2 and last 5 give rows 2 through 5. toList copies the sublist
        // before it is handed to another thread.
        val items = adapter.getItemsRange(first, Math.min(++last, adapter.itemCount)).toList()
        if (items.isEmpty()) {
            return
        }
        // Runs on GlobalScope, so the logging coroutine is not cancelled when the fragment's
        // lifecycle ends.
        GlobalScope.launch(Dispatchers.IO) {
            MgrHub.bizLog.logDiscoverImpression(items, DiscoverTrackScenes.discoverTabNearby, first)
        }
    }

    /**
     * When networkConnected is false, the permission error from showPermissionError is shown
     * instead, so this one is skipped. Refresh and load-more are disabled until the retry button
     * calls onRefresh.
     */
    private fun showNetWorkError() {
        if (!networkConnected) {
            return
        }
        discoverError.visibility = View.VISIBLE
        discoverError.setErrorTitle("暂时没有符合条件的人")
        discoverError.setErrorMessage("可以再刷新试试看哦～")
        discoverError.setRetryButton("刷新") {
            onRefresh(discoverRefreshLayout)
        }
        discoverRefreshLayout.setEnableRefresh(false)
        discoverRefreshLayout.setEnableLoadMore(false)
    }

    /**
     * Shown only over an empty list; the retry button asks for location permission, and onResume
     * reloads once it is granted.
     */
    private fun showPermissionError() {
        if (adapter.itemCount > 0) return
        discoverError.visibility = View.VISIBLE
        hideLoading()
        discoverError.setErrorTitle(resources.getString(R.string.home_location_error1))
        discoverError.setErrorMessage(resources.getString(R.string.home_location_error2))
        discoverError.setRetryButton(resources.getString(R.string.home_location_retry)) {
            LocationPermissionManager.requestLocationPermission(requireActivity())
        }
        discoverRefreshLayout.setEnableRefresh(false)
        discoverRefreshLayout.setEnableLoadMore(false)
    }

    private fun hideLoading() {
        if (discoverLoadingView != null) {
            if (!discoverLoadingView.isShown) {
                return
            }
            (discoverLoadingView.drawable as? AnimationDrawable)?.stop()
            discoverLoadingView.visibility = View.INVISIBLE
        }
    }

    /**
     * Without permission, an empty forced update clears the list; showNetWorkError is skipped
     * because networkConnected was just set false, and the permission error is shown in its place.
     */
    private fun onRefresh(layout: RefreshLayout) {
        if (!LocationPermissionManager.hasLocationPermission()) {
            networkConnected = false
            onDataArrival(emptyList(), true, true)
            showPermissionError()
        } else {
            networkConnected = true
            load(true)
        }
    }

    private fun onLoadMore(layout: RefreshLayout) {
        load(false)
    }

    fun showLoading() {
        if (discoverLoadingView != null) {
            (discoverLoadingView.drawable as? AnimationDrawable)?.start()
            discoverLoadingView.visibility = View.VISIBLE
        }
    }

    /**
     * autoRefresh fires the listener set in initRefreshLayout, which leads to onRefresh.
     */
    override fun onShow() {
        discoverRefreshLayout?.autoRefresh()
    }

    /**
     * If the list is still empty and permission is granted, an appending load is started while the
     * tab is hidden.
     */
    override fun onHide() {
        if (isDetached) {
            return
        }
        if (view != null) {
            if (adapter.itemCount <= 0) { // 首次无数据
                if (LocationPermissionManager.hasLocationPermission()) {
                    load(false)
                }
            }
        }
    }

    override fun getTitle(): String {
        return "附近"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131493114, container, false)
    }

    /**
     * Covers a return from the permission request: once permission is granted, the list is loaded
     * again.
     */
    override fun onResume() {
        super.onResume()
        if (!networkConnected) {
            if (LocationPermissionManager.hasLocationPermission()) {
                networkConnected = true
                onRefresh(discoverRefreshLayout)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        initRefreshLayout()

        showLoading()
        // 进入页面，开始加载数据
        onRefresh(discoverRefreshLayout)
    }

    /**
     * Rows are bound when their view attaches to the window, not when RecyclerView first binds
     * them.
     */
    private inner class DiscoverAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val items: MutableList<UserRecommendBean> = mutableListOf()
        /**
         * Returns true when the list ends up empty. Example: with 10 rows, reset false, 5 new rows
         * and stop false, 6 rows (5 plus a footer) are inserted starting at position 10.
         */
        fun updateItems(list: List<UserRecommendBean>, reset: Boolean, stop: Boolean): Boolean {
            val oldSize = items.size
            if (reset) {
                items.clear()
            }
            items.addAll(list)
            val addedSize = list.size

            var count = addedSize
            if (!stop) {
                count += 1
                items.add(UserRecommendBean.createFooter())
            }
            if (reset) {
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(oldSize, count)
            }
            return items.size <= 0
        }

        /**
         * Returns an empty list for an out-of-range or empty span instead of throwing, since the
         * positions come from the layout manager and may be stale.
         */
        fun getItemsRange(first: Int, last: Int): List<UserRecommendBean> {
            if (first < 0 || last > itemCount || first >= last) {
                return emptyList()
            }
            return items.subList(first, last)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * A bean whose id is zero or less gets view type -1, which creates a FooterHolder.
         */
        override fun getItemViewType(position: Int): Int {
            return if (items[position].id > 0) 0 else -1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                -1 -> FooterHolder.create(parent)
                else -> {
                    val view = LayoutInflater.from(parent.context).inflate(2131493199, parent, false)
                    DiscoverItemHolder(view)
                }
            }
        }

        /**
         * The position checks skip holders whose adapter position is no longer valid, and only
         * DiscoverItemHolder rows bind data.
         */
        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            if (holder.adapterPosition >= 0 && holder.adapterPosition < itemCount) {

                when (holder) {
                    is DiscoverItemHolder -> {
                        holder.bind(items[holder.adapterPosition])
                    }
                }
            }
        }

        /**
         * A holder that is not yet attached is bound later by onViewAttachedToWindow.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            onViewAttachedToWindow(holder)
        }
    }

    private class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            fun create(parent: ViewGroup): FooterHolder {
                val view = LayoutInflater.from(parent.context).inflate(2131493106, parent, false)
                return FooterHolder(view)
            }
        }
    }

    inner class DiscoverItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val avatar: SafetySimpleDraweeView = itemView.findViewById(R.id.discoverListAvatar)
        private val nick: TextView = itemView.findViewById(R.id.discoverListName)
        private val signature: TextView = itemView.findViewById(R.id.discoverListSignature)
        private val more: TextView = itemView.findViewById(R.id.discoverListAge)
        private val tease: LinearLayout = itemView.findViewById(R.id.discoverListTease)
        private val teaseIcon: ImageView = itemView.findViewById(R.id.discoverListTeaseIcon)
        private val teaseText: TextView = itemView.findViewById(R.id.discoverListTeaseText)
        private val medalView: MedalView = itemView.findViewById(R.id.discoverListMedal)
        private val distance: TextView = itemView.findViewById(R.id.discoverListDistance)

        /**
         * Copied from the bean on every bind, so code holding this holder, such as the click
         * listeners, reads the current row's values.
         */
        var userId: Int = 0
        var token: String = ""
        var expr: String = ""

        private val viewTracker: ViewLifecycleOwner = ViewLifecycleOwner(this.itemView)

        init {
            itemView.bindJob()
            itemView.setOnClickListener(DiscoverItemPictureClickListener(this, this.itemView))
        }

        @SuppressLint("SetTextI18n")
        fun bind(user: UserRecommendBean) {
            // Clears the observers left by the previous bind before new ones are registered, so a
            // recycled row is not updated with another user's data.
            viewTracker.clearLiveData()
            this.userId = user.id
            this.token = user.token
            this.expr = user.expr
            avatar.setAvatar(user.portrait, user.gender)
            nick.text = user.nick.trimSpecialChars()
            nick.setUserNameColor(user.isVip)
            // Authenticated or VIP users get a narrower name limit of 6 ems instead of 8.
            nick.maxEms = if (user.authentication == 1 || user.isVip) 6 else 8
            medalView.setMedal(user.official == 1, user.authentication == 1, user.isVip)
            signature.text = if (user.moment.isNullOrBlank()) user.description else user.moment
            distance.text = "${user.distance}km"
            updateGreet(user)

            // Relation changes are observed only while no greet has happened yet; updateGreet
            // removes this observer once hasGreet becomes 1.
            if (user.hasGreet == 0) {
                val data = UserModelLoader.observeRelation(UserModelRepositoryGlue.instance, user.id, viewTracker) { wrapper ->
                    if (wrapper?.relation?.targetId == user.id && wrapper?.relation?.greet != user.hasGreet) {
                        user.hasGreet = wrapper?.relation?.greet ?: user.hasGreet
                        updateGreet(user)
                    }
                }
                viewTracker.addLiveData("relations", data)
            }
            // When details is blank, the user model is observed instead, and the name color and
            // medal are refreshed once a non-blank rawString arrives.
            val details = user.details
            if (details.isNotBlank()) {
                more.text = details
            } else {
                val data = UserModelLoader.observeUser(UserModelRepositoryGlue.userModel(user.id), viewTracker) { wrapper ->
                    if (wrapper?.user?.rawString != null && !wrapper?.user?.rawString!!.isBlank()) {
                        // 更新昵称颜色、认证标识、VIP标签
                        nick.setUserNameColor(wrapper.user.isVip)
                        medalView.setMedal(wrapper.user.official == 1, wrapper.user.authentication, wrapper.user.isVip)
                    }
                }
                viewTracker.addLiveData("user", data)
            }
        }

        /**
         * hasGreet 1 shows the chat label with DiscoverItemGreetClickListener; any other value
         * shows the tease label, whose click callback tracks the returned code.
         */
        private fun updateGreet(bean: UserRecommendBean) {
            if (bean.hasGreet == 1) {
                this.teaseIcon.setImageResource(2131558578)
                this.teaseText.text = "私聊"
                this.tease.setBackgroundResource(2131231091)
                this.tease.bindJob()
                this.tease.setOnClickListener(DiscoverItemGreetClickListener(this, bean))
                viewTracker.removeLiveData("relations")
            } else {
                this.teaseIcon.setImageResource(2131558579)
                this.teaseText.text = "搭讪"
                this.tease.setBackgroundResource(2131232112)
                this.tease.setTeaseClickDefaults(bean.id) { _, code -> DiscoverItemGreetTrackWork(this, bean, code).track() }
            }
        }
    }
}
