/*
 * Shows a paged list of recommended users for a discover tab. It loads first from a per-user,
 * per-gender disk cache and then from the recommend API, and reports which rows were visible.
 * load() is the one entry point for both refresh and load-more, and the canLoad flag lets only one
 * request run at a time. The success and failure callbacks hand their list to onDataArrival, which
 * stops the refresh indicators, updates RecommendAdapter and switches the error view.
 * DiscoverItemHolder binds a user when its row attaches, keeps live observers of relation and
 * user-model data in statsHelper, and opens the profile or chat screen on click.
 */
package com.galleza.shayla.discover

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.IMMessageListActivity
import com.galleza.shayla.MiddleGroundComponent
import com.galleza.shayla.MiddleGroundParam
import com.galleza.shayla.R
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.logText
import com.galleza.shayla.model.UserRecommendBean
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.UserRelationWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.util.getGson
import com.galleza.shayla.util.parentFragmentViewModel
import com.galleza.shayla.util.reqSupervisorScope
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.util.setTeaseClick
import com.galleza.shayla.util.setUserNameColor
import com.galleza.shayla.util.toJsonString
import com.galleza.shayla.util.trimSpecialChars
import com.galleza.shayla.viewmodel.DiscoverViewModel
import com.google.gson.reflect.TypeToken
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.scwang.smartrefresh.layout.api.RefreshLayout
import app.discover.TabPage
import app.discover.sendDiscoverTrack
import app.behavior.BehaviorTracker
import app.lifecycle.ViewLifecycleOwner
import app.media.DiscoverCache
import app.media.bind as bindJobToView
import app.media.observeDetach
import app.profile.getMoreInfo
import app.reporting.MiddleGroundReporter
import app.repository.loader.UserModelLoader
import app.user.remote.UserRecommendApi
import app.log.Logger
import app.login.UserManager
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.android.synthetic.main.fragment_discover_list.*
import kotlinx.android.synthetic.main.listitem_user.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.reflect.Type
import kotlin.math.min
import com.galleza.shayla.discover.track.DiscoverItemData
import com.galleza.shayla.discover.track.DiscoverItemShowTrack
import com.galleza.shayla.discover.track.DiscoverItemChatClickTrack
import com.galleza.shayla.discover.track.DiscoverItemPictureClickTrack
import com.galleza.shayla.util.setTeaseClickDefaults

class DiscoverListFragment : BaseFragment(), TabPage {

    /**
     * Shared with the parent fragment; load() reads discoverGender from it on each call to choose
     * both the API filter and the cache key.
     */
    private val viewModel: DiscoverViewModel by parentFragmentViewModel()
    /**
     * Holds the JSON of the last non-empty forced (first-page) result under the key "uid_gender",
     * for example "123_1" for uid 123 and gender 1.
     */
    private val discoverCache = DiscoverCache("discoverCache")

    /**
     * Stays false until the first full replace, so that first replace schedules a show report even
     * though the list was empty before it.
     */
    private var hasShownInitial = false

    // one instance, so that a pending report can be cancelled before posting again
    private val reportShowRunnable = Runnable { reportDiscoverItemShow() }

    /**
     * Cleared when load() starts and set again in the success and failure callbacks; while it is
     * false, every other load() call returns at once, so a refresh and a load-more cannot overlap.
     */
    private var canLoad = true
    /**
     * Lazy fragment field that outlives each view; onDestroyView detaches it so the next view's
     * RecyclerView can take it, since a LayoutManager may belong to only one RecyclerView.
     */
    private val layoutManager: SafeLinearLayoutManager by lazy { SafeLinearLayoutManager(activity) }
    private val adapter: RecommendAdapter by lazy { RecommendAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discover_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The views are set up before the first refresh because onDataArrival touches the refresh
        // layout, error view and loading view.
        initRecyclerView()
        initRefreshLayout()
        initErrorLayout()
        initLoadingView()

        onRefresh(discoverRefreshLayout)
    }

    override fun getTitle(): String = "推荐"

    /**
     * Drops the reference from the old RecyclerView to the layoutManager that the fragment keeps.
     */
    override fun onDestroyView() {
        view?.findViewById<RecyclerView>(R.id.discoverRecyclerView)?.layoutManager = null
        super.onDestroyView()
    }

    private fun initErrorLayout() {
        discoverError.setErrorTitle("暂时没有符合条件的人")
        discoverError.setErrorMessage("可以再刷新试试看哦～")
        // Retry forces a full reload that replaces the list.
        discoverError.setRetryButton("刷新") {
            onRefresh(discoverRefreshLayout)
        }
    }

    /**
     * The spinner runs from view creation until the first onDataArrival calls hideLoadingView.
     */
    private fun initLoadingView() {
        if (discoverLoadingView != null) {
            val drawable = discoverLoadingView.drawable
            if (drawable is AnimationDrawable) {
                drawable.start()
            }
            discoverLoadingView.visibility = View.VISIBLE
        }
    }

    private fun initRecyclerView() {
        discoverRecyclerView.layoutManager = layoutManager
        discoverRecyclerView.adapter = adapter
        discoverRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Logger.debug(logText("onScrollStateChanged:$newState"))
                when (newState) {
                    // Reports only once a scroll has settled, not on every scroll frame.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        reportDiscoverItemShow()
                    }
                }
            }
        })
    }

    private fun initRefreshLayout() {
        discoverRefreshLayout.apply {
            setOnRefreshListener(this@DiscoverListFragment::onRefresh)
            setOnLoadMoreListener(this@DiscoverListFragment::onLoadMore)
        }
    }

    /**
     * The layout argument is unused; load-more appends to the list while refresh replaces it.
     */
    private fun onLoadMore(layout: RefreshLayout) = load(false)

    private fun onRefresh(layout: RefreshLayout) = load(true)

    /**
     * With force true the result replaces the list and is cached; with false it is appended, and
     * tokens are numbered from the current item count.
     */
    fun load(force: Boolean = false) {
        if (view == null || isDetached || !canLoad) return
        canLoad = false
        val discoverGender = viewModel.discoverGender
        // The cache is read only while the list is empty, on an IO coroutine that runs alongside
        // the network request started below.
        if (adapter.itemCount <= 0) {
            lifecycleScope.launch(Dispatchers.IO) {
                val key = "${UserManager.ins().uid}_$discoverGender"
                val json = discoverCache.get(key, "")
                val type: Type = object : TypeToken<List<UserRecommendBean>>() {}.type
                val users = try {
                    // A parse failure is logged only in debug builds and counts as having no
                    // cached list.
                    getGson().fromJson<List<UserRecommendBean>>(json, type)
                } catch (err: Exception) {
                    if (InkeConfig.isDebugPkg) Logger.error(err.toString())
                    null
                }
                if (users != null) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        Logger.debug(logText("recommend from cache:${adapter.itemCount}"))
                        // Checked again on the main thread because the network result may already
                        // have filled the adapter; in that case the cached list is dropped and
                        // never overwrites newer data.
                        if (adapter.itemCount <= 0) {
                            onDataArrival(users, false)
                        }
                    }
                }
            }
        }
        Logger.debug(logText("recommend from net:gender = $discoverGender"))
        reqSupervisorScope(this, UserRecommendApi::class.java, {
            // Genders 0 and 1 go to the API unchanged; any other value is sent as -1.
            apiUserRecommend(when (discoverGender) {
                0 -> 0
                1 -> 1
                else -> -1
            })
        }, { result ->
            Logger.debug(logText("recommend from net:${result.data?.users?.size}"))
            val users = result.data?.users?.let { users ->
                users.filter {
                    // When a specific gender is selected, users of any other gender returned by
                    // the server are removed.
                    discoverGender == -1 || it.gender == discoverGender
                }.apply {
                    // Offsets tokens so they carry the absolute list index: when 20 items are
                    // shown and load-more runs, the third new bean gets index 2 + 20 = "22". Only
                    // beans without a token receive one, and their expr is cleared.
                    val position = if (force) 0 else adapter.itemCount
                    this.forEachIndexed { i, bean ->
                        if (bean.token.isNullOrBlank()) {
                            bean.token = MiddleGroundComponent.createToken("discRec", (i + position).toString())
                            bean.expr = ""
                        }
                    }
                }
            } ?: adapter.users
            users.apply {
                Logger.debug(logText("recommend from filter net:${adapter.itemCount}"))
                onDataArrival(this, force)
                canLoad = true
                Logger.debug(logText("recommend from arrival:$canLoad"))
                lifecycleScope.launch(Dispatchers.IO) {
                    // Only a forced, non-empty result is cached, so the cache holds a first page
                    // and never an appended page or an empty result.
                    if (force && this@apply.isNotEmpty()) {
                        val key = "${UserManager.ins().uid}_$discoverGender"
                        discoverCache.put(key, false, toJsonString(this@apply))
                    }
                }
            }
        }, {
            // On failure the current list is passed again so the indicators stop and canLoad opens
            // once more.
            onDataArrival(adapter.users, force)
            canLoad = true
        }, {
            // This callback acts only when its argument is null; then it finishes the load just as
            // the failure callback does.
            if (it == null) {
                onDataArrival(adapter.users, force)
                canLoad = true
            }
        })
    }

    override fun onShow() {
        // autoRefresh fires the refresh listener, which leads to load(true).
        discoverRefreshLayout?.autoRefresh()
    }

    override fun onHide() {
        if (isDetached) return
        // A non-forced load runs here only while the list is still empty.
        if (view != null && adapter.itemCount <= 0) load()
    }

    /**
     * Finishes whichever indicator is active before anything else, so a spinner stops even when
     * the data turns out to be unchanged.
     */
    fun onDataArrival(list: List<UserRecommendBean>, needUpdateAll: Boolean, hasMore: Boolean = true) {
        hideLoadingView()
        if (discoverRefreshLayout.isRefreshing) {
            discoverRefreshLayout.finishRefresh()
        } else if (discoverRefreshLayout.isLoading) {
            discoverRefreshLayout.finishLoadMore(0)
        }
        // List equality compares contents, so a repeated non-empty result, or the adapter's own
        // list passed back by the fallbacks, changes nothing.
        if (list.isNotEmpty() && list == adapter.users)
            return
        // Read before setUsers changes the count; it tells a real refresh of a filled list apart
        // from the first fill.
        val itemCountBeforeUpdate = adapter.itemCount
        val isEmpty = adapter.setUsers(list, needUpdateAll, hasMore)
        if (needUpdateAll) {
            discoverRecyclerView.scrollToPosition(0)
            // The 300 ms delay lets the new rows lay out, so that the visible positions are
            // correct when the report runs; removing the pending runnable first makes quick
            // repeated refreshes send a single report.
            if (itemCountBeforeUpdate > 0 || !hasShownInitial) {
                discoverRecyclerView.apply {
                    removeCallbacks(reportShowRunnable)
                    postDelayed(reportShowRunnable, 300L)
                }
            }
            hasShownInitial = true
        }
        // An empty list turns load-more off and shows the error view with its retry button; a
        // non-empty one reverses both.
        if (isEmpty) {
            discoverRefreshLayout.setEnableAutoLoadMore(false)
            discoverRefreshLayout.setEnableLoadMore(false)
            discoverError.visibility = View.VISIBLE
        } else {
            discoverRefreshLayout.setEnableAutoLoadMore(true)
            discoverRefreshLayout.setEnableLoadMore(true)
            discoverError.visibility = View.INVISIBLE
        }
    }

    private fun reportDiscoverItemShow() {
        if (!isAdded) return
        if (discoverRefreshLayout != null && discoverRecyclerView != null) {
            // Skipped while a load-more is running or the list is empty, so rows that are still
            // changing are not reported.
            if (discoverRefreshLayout.isLoading || adapter.itemCount <= 0) return
            val start = layoutManager.findFirstVisibleItemPosition()
            val end = layoutManager.findLastVisibleItemPosition()
            Logger.debug("DiscoverListFragment.reportDiscoverItemShow():$start, $end")
            if (start >= 0 && end >= 0) {
                // The last visible position is inclusive, so one is added and the result is capped
                // at the item count: with rows 3 to 7 visible and 6 items, min(8, 6) = 6 gives
                // subUsers(3, 6). toList copies the view so the background coroutine does not read
                // the adapter's live list.
                val list = adapter.subUsers(start, min(end + 1, adapter.itemCount)).toList()
                if (list.isEmpty()) return
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        val track = DiscoverItemShowTrack()
                        list.forEachIndexed { i, info ->
                            val userId = info.id
                            // positions in the track start at 1
                            track.infos.add(DiscoverItemData(userId.toString(), (start + i + 1).toString()))
                            // Unlike the 1-based track position, this report uses the 0-based list
                            // index start + i.
                            MiddleGroundReporter.reportShow(
                                sceneId = "discRec",
                                itemId = userId.toString(),
                                index = start + i,
                                token = info.token,
                                expr = info.expr
                            )
                        }
                        track.sendDiscoverTrack()
                    } catch (err: Exception) {
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                    }
                }
            }
        }
    }

    /**
     * Returns while the view is not shown, so only the first call stops the animation and hides
     * it.
     */
    private fun hideLoadingView() {
        if (discoverLoadingView != null) {
            if (!discoverLoadingView.isShown) {
                return
            }
            val drawable = discoverLoadingView.drawable
            if (drawable is AnimationDrawable) {
                drawable.stop()
            }
            discoverLoadingView.visibility = View.INVISIBLE
        }
    }

    /**
     * Owns the displayed list; onDataArrival changes it only through setUsers, which also sends
     * the matching change notifications.
     */
    inner class RecommendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val users = mutableListOf<UserRecommendBean>()

        /**
         * The end index is exclusive, and an invalid range gives an empty list instead of
         * throwing; a valid range returns a view backed by users.
         */
        fun subUsers(start: Int, end: Int): List<UserRecommendBean> {
            return if (start < 0 || end > itemCount || start >= end) {
                listOf()
            } else {
                users.subList(start, end)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Users whose id is 0 or below get the -1 type and are drawn with the placeholder
            // layout.
            return if (users[position].id > 0) {
                0
            } else {
                -1
            }
        }

        /**
         * Takes the old size before any clear so that an append inserts from there: with 10 rows,
         * 5 new ones and hasMore false, a placeholder is added and notifyItemRangeInserted(10, 6)
         * is sent. Returns whether the list ended up empty.
         */
        fun setUsers(list: List<UserRecommendBean>, needUpdateAll: Boolean, hasMore: Boolean): Boolean {
            val start = this.users.size
            if (needUpdateAll) this.users.clear()
            this.users.addAll(list)
            var count = list.size
            if (!hasMore) {
                count++
                this.users.add(UserRecommendBean.placeholder())
            }
            if (needUpdateAll) {
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(start, count)
            }
            return this.users.size <= 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                -1 -> PlaceholderViewHolder.create(parent)
                else -> DiscoverItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_user, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Binding happens only for an attached row; otherwise onViewAttachedToWindow binds it
            // later, so a row's observers start only once it is on screen.
            if (holder.itemView.isAttachedToWindow) onViewAttachedToWindow(holder)
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            // adapterPosition can be -1 or stale while updates are pending, so the position is
            // checked before the list is indexed.
            if (holder.adapterPosition >= 0 && holder.adapterPosition < itemCount) {
                when (holder) {
                    is DiscoverItemHolder -> holder.bind(users[holder.adapterPosition])
                }
            }
        }

        override fun getItemCount(): Int = users.size
    }

    class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup): PlaceholderViewHolder {
                return PlaceholderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_user_placeholder, parent, false))
            }
        }
    }

    /**
     * userId, token and expr are copied from the bound bean because the click listeners set up
     * once in init read them on every click.
     */
    inner class DiscoverItemHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val avatar = itemView.discoverListAvatar
        private val nick = itemView.discoverListName
        private val signature = itemView.discoverListSignature
        private val more = itemView.discoverListAge
        private val online = itemView.discoverListOnline
        private val tease = itemView.discoverListTease
        private val teaseIcon = itemView.discoverListTeaseIcon
        private val teaseText = itemView.discoverListTeaseText
        private val medal = itemView.discoverListMedal
        /**
         * Stores observers under the keys "relations" and "user"; bind clears them first, so a
         * recycled row never keeps the previous user's observers.
         */
        private val statsHelper: ViewLifecycleOwner = ViewLifecycleOwner(itemView)
        private var userId: Int = 0
        private var token: String = ""
        private var expr: String = ""

        /**
         * hasGreet 1 shows a private-chat button that opens the message screen; any other value
         * shows the greeting button, whose result can flip hasGreet.
         */
        private fun updateGreet(bean: UserRecommendBean) {
            if (bean.hasGreet == 1) {
                teaseIcon.setImageResource(R.drawable.img_discover_message)
                teaseText.apply {
                    text = "私聊"
                }
                tease.apply {
                    setBackgroundResource(R.drawable.tablayout_seltect_2)
                    observeDetach(this)
                    setOnClickListener { view ->
                        if (ClickGuard.isFastClick(view)) return@setOnClickListener
                        val job = GlobalScope.launch(Dispatchers.Main) {
                            IMMessageListActivity.Starter(view.context, bean.id).start()
                            GlobalScope.launch(Dispatchers.IO) {
                                try {
                                    BehaviorTracker.clickChat("discRec", userId.toString(), adapterPosition, token = token, expr = expr)
                                } catch (err: Exception) {
                                }
                                GlobalScope.launch(Dispatchers.Main) {
                                }
                            }
                        }
                        bindJobToView(job, view)
                    }
                    // Once the user has been greeted, the relation observer registered in bind is
                    // removed.
                    statsHelper.remove("relations")
                }
            } else {
                teaseIcon.setImageResource(R.drawable.img_discover_tease)
                teaseText.apply {
                    text = "搭讪"
                }
                tease.apply {
                    setBackgroundResource(R.drawable.tablayout_seltect)
                    setTeaseClickDefaults(bean.id) { _, errorCode ->
                        UserModelRepositoryGlue.instance.relations(bean.id)
                        GlobalScope.launch(Dispatchers.IO) {
                            try {
                                DiscoverItemChatClickTrack(bean.id.toString(), 0).sendDiscoverTrack()
                                if (errorCode == 0) {
                                    BehaviorTracker.sayHello("discRec", userId.toString(), adapterPosition, token = token, expr = expr)
                                }
                            } catch (err: Exception) {
                            }
                            GlobalScope.launch(Dispatchers.Main) {
                            }
                        }
                    }
                }
            }
        }

        init {
            itemView.apply {
                observeDetach(this)
                // Opens the profile with a MiddleGroundParam built from the holder's current
                // userId, token, expr and adapterPosition, then sends the click tracks on IO,
                // ignoring any exception.
                setOnClickListener { view ->
                    if (ClickGuard.isFastClick(view)) return@setOnClickListener
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        UserInfoActivity.Builder(itemView.context, userId, param = MiddleGroundParam("discRec", userId.toString(), adapterPosition, token = token, expr = expr)).start()
                        GlobalScope.launch(Dispatchers.IO) {
                            try {
                                DiscoverItemPictureClickTrack(userId.toString(), 0).sendDiscoverTrack()
                                BehaviorTracker.view("discRec", userId.toString(), adapterPosition, token = token, expr = expr)
                            } catch (err: Exception) {
                            }
                            GlobalScope.launch(Dispatchers.Main) {
                            }
                        }
                    }
                    bindJobToView(job, view)
                }
            }
        }

        fun bind(user: UserRecommendBean) {
            // Clears the previous user's observers before this user's fields are copied and new
            // observers are registered.
            statsHelper.clear()
            userId = user.id
            token = user.token
            expr = user.expr
            avatar.setAvatar(user.portrait, user.gender)
            nick.text = user.nick.trimSpecialChars()
            nick.setUserNameColor(user.isVip)
            // The name gets 8 ems only when the user is neither authenticated nor VIP, and 6 ems
            // otherwise.
            nick.maxEms = if (user.authentication != 1 && !user.isVip) 8 else 6
            medal.setMedal(user.official == 1, user.authentication == 1, user.isVip)
            // Shows the moment when it is present, and falls back to the description when it is
            // null or blank.
            signature.text = if (user.moment.isNullOrBlank()) user.description else user.moment
            online.visibility = if (user.isOnline == 1) View.VISIBLE else View.INVISIBLE
            updateGreet(user)
            if (user.hasGreet == 0) {
                // Observes relations only for users not yet greeted. The callback ignores other
                // targets and unchanged greet values, and writes a new value into the bean so
                // later binds show it.
                UserModelLoader.observeRelation(UserModelRepositoryGlue.instance, user.id, statsHelper, Observer<UserRelationWrapper> {
                    it?.let {
                        if (it.relation.targetId != user.id) return@let
                        if (it.relation.greet == user.hasGreet) return@let
                        user.hasGreet = it.relation.greet
                        updateGreet(user)
                    }
                }).apply {
                    statsHelper.put("relations", this)
                }
            }
            // Uses the bean's details text when present; otherwise the text, name colour and medal
            // come from the observed user model once its raw string is non-blank.
            if (!user.details.isBlank()) {
                more.text = user.details
            } else {
                UserModelLoader.observeUser(UserModelRepositoryGlue.userModel(user.id), statsHelper, Observer<UserModelWrapper> {
                    it?.let {
                        if (it.user.rawString.isNullOrBlank()) return@let
                        if (it.user.rawString.isBlank()) return@let
                        more.text = getMoreInfo(it.user)
                        nick.setUserNameColor(it.user.isVip)
                        medal.setMedal(it.user.official == 1, it.user.authentication, it.user.isVip)
                    }
                }).apply {
                    statsHelper.put("user", this)
                }
            }
        }
    }

}
