/*
 * Shows a user's received-gift wall as a full screen. The fragment inflates its layout, sets up
 * the status bar and a back button, then reuses the nested GiftListVH holder on its own root view
 * to render the gifts held by the activity-scoped UserInfoViewModel. GiftListVH owns a four-column
 * GiftAdapter that draws each GiftBean as a tile and can turn the last tile into a "more" cell.
 * Tapping a tile opens a SendGiftDialog whose GiftPanel behaviour depends on whether the viewer is
 * looking at someone else's profile. Every click handler first asks ClickGuard, then launches its
 * work on the main dispatcher and passes the job to attachTo on the clicked view. The view model
 * must already exist in the activity, and the activity must implement UserInfoProvider for the
 * empty-state and tile handlers.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.bean.GiftType
import com.galleza.shayla.strategy.SendGiftStrategy
import com.galleza.shayla.view.GiftAnimDialog
import com.galleza.shayla.view.SendGiftDialog
import com.galleza.shayla.viewmodel.UserInfoViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeGridLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.util.DisplayUtil
import app.login.UserManager
import app.crash.NavDirectionsProvider
import app.behavior.BehaviorTracker
import app.media.attachTo
import app.media.bindJob
import app.userinfo.UserInfoProvider
import app.widget.GiftPanel
import app.widget.SpaceItemDecoration
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 用户礼物墙
 */
class UserGiftWallFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_gift_wall, container, false)
    }

    /**
     * Order matters here. The status bar is set up and the title guideline is moved before the
     * list is bound, so the title sits below the status bar.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dark status-bar icons are only set while the fragment is attached to an activity; a null
        // activity skips this block.
        activity?.run {
            ImmersionBar.with(this).also {
                it.statusBarDarkFont(true)
                it.init()
            }
        }
        // The guideline begins at the status bar height in pixels. For example, a 72px status bar
        // pushes the title 72px down from the top.
        val titleGuideline = requireView().findViewById<Guideline>(R.id.titleGuideline)
        titleGuideline.setGuidelineBegin(DisplayUtil.getStatusBarHeight(context))

        val barBack = requireView().findViewById<ImageView>(R.id.barBack)
        barBack.bindJob()
        // A click that ClickGuard flags as too fast is dropped. Otherwise the back navigation runs
        // on the main dispatcher, and the job is handed to attachTo on the button.
        barBack.setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                val navController = findNavController()
                navController.navigateUp()
            }
            job.attachTo(it)
        }

        // The fragment root view serves as the holder's itemView. When isWatchOther is true, the
        // holder's init hides this whole root view. A null model means no ShowGiftInfoObserver is
        // registered. State 2 disables the twenty-gift cap in bind.
        GiftListVH(view, viewModel.isWatchOther, null).also {
            it.setState(2)
            // When the gifts LiveData has no value yet, bind is never called. The list stays empty
            // and the empty-state group is not shown either.
            viewModel.gifts.value?.run { it.bind("收到礼物", this) }
        }

    }

    /**
     * Any attempt to create the view model through this factory throws. So the UserInfoViewModel
     * must already sit in the activity's ViewModelStore before viewModel is first read.
     */
    private class ParentViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            throw IllegalStateException("parentViewModel does not init")
        }
    }

    /**
     * The view model is shared with the host activity, so the fragment reads the same gifts and
     * isWatchOther values the activity already holds.
     */
    val viewModel by activityViewModels<UserInfoViewModel> {
        ParentViewModelFactory()
    }




    /**
     * watchOther hides the whole item at construction, and it also stops bind from showing the
     * "more" entry. When model is non-null, its showGiftInfo LiveData controls visibility through
     * ShowGiftInfoObserver.
     */
    class GiftListVH(itemView: View, private val watchOther: Boolean, model: UserInfoViewModel?) :
        RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.title)
        private val list: RecyclerView = itemView.findViewById(R.id.giftList)
        private val gpEmpty: Group = itemView.findViewById(R.id.emptyGroups)
        private val tvEmpty: TextView = itemView.findViewById(R.id.emptyText)
        private val moreGift: TextView = itemView.findViewById(R.id.moreGift)
        /**
         * The first access to adapter also installs a four-column grid layout manager and spacing
         * decoration on the RecyclerView. So the list is only configured once bind first reaches
         * the adapter.
         */
        val adapter: GiftAdapter by lazy {
            GiftAdapter().also {
                list.layoutManager = SafeGridLayoutManager(
                    itemView.context,
                    4
                )
                list.addItemDecoration(
                    SpaceItemDecoration(
                        4,
                        0,
                        15
                    )
                )
                list.adapter = it
            }
        }
        // 为 1 时礼物超过 20 个只显示前 20 个
        private var state = 1

        /**
         * With watchOther true the item is GONE from the start. A later showGiftInfo change of
         * true can still make it visible through the observer.
         */
        init {
            if (watchOther) {
                itemView.visibility = View.GONE
            }
            // observeForever is not tied to any lifecycle, so the observer gets every showGiftInfo
            // change for as long as that LiveData holds it.
            model?.apply {
                showGiftInfo?.observeForever(ShowGiftInfoObserver(itemView))
            }
        }

        /**
         * Picks one of three displays. An empty list shows the empty state. More than twenty gifts
         * with state 1 shows only the first twenty. Any other list shows every gift.
         */
        fun bind(propertyName: String, list: List<GiftBean>) {
            name.text = propertyName
            // setEmpty sets the prompt text and its click action. The group holding it is made
            // visible only after that.
            if (list.isEmpty()) {
                setEmpty()
                gpEmpty.visibility = View.VISIBLE
            } else if (list.size > 20 && state == 1) {
                gpEmpty.visibility = View.GONE
                if (!watchOther) {
                    moreGift.visibility = View.VISIBLE
                    moreGift.bindJob()
                    moreGift.setOnClickListener {
                        if (ClickGuard.isFastClick(it)) {
                            return@setOnClickListener
                        }
                        val job = GlobalScope.launch(Dispatchers.Main) {
                            val navController =
                                Navigation.findNavController(it.context as BaseActivity, R.id.navHostFragment)
                            // Navigation only happens while the nav host's current destination
                            // label is "UserInfoFragment". From any other destination the tap does
                            // nothing.
                            if (navController.currentDestination?.label == "UserInfoFragment") {
                                val navDirections =
                                    NavDirectionsProvider.instance.navDirections()
                                navController.navigate(navDirections)
                            }
                        }
                        job.attachTo(it)
                    }
                    adapter.setHasMore(true)
                }
                // When watching another user, hasMore stays as it was, so this cap shows twenty
                // plain tiles with no "more" entry.
                adapter.setGifts(list.subList(0, 20))
                return
            } else {
                gpEmpty.visibility = View.GONE
                adapter.setGifts(list)
            }
        }

        /**
         * Does nothing unless the item's context is a FragmentActivity. That context must also
         * implement UserInfoProvider, or this throws IllegalStateException.
         */
        fun setEmpty() {
            itemView.context.run {
                when (this) {
                    is FragmentActivity -> {
                        val model: UserInfoViewModel =
                            (itemView.context as? UserInfoProvider)?.userInfo
                                ?: throw IllegalStateException("UserInfoView: context use this view need implement UserInfoViewModelProvider")

                        val action: (View) -> Unit
                        // The profile's userId is compared with the logged-in uid. Your own wall
                        // gets a prompt that opens HomeActivity on the "discover" tab. Another
                        // user's wall gets a prompt that opens the IM chat with that user, tagged
                        // "showGifWall".
                        if (model.userId == UserManager.ins().getUid()) {
                            tvEmpty.text = "还未收到第一个礼物，快去聊聊天吧"
                            action = {
                                HomeActivity.Launcher(itemView.context, "discover").start()
                            }
                        } else {
                            tvEmpty.text = "为TA送出第一个礼物"
                            action = {
                                IMMessageListActivity.Starter(
                                    itemView.context,
                                    model.userId,
                                    "showGifWall"
                                ).start()

                            }
                        }
                        tvEmpty.bindJob()
                        // The action chosen above is captured when the listener is set, so each
                        // later bind that reaches setEmpty replaces it.
                        tvEmpty.setOnClickListener {
                            if (ClickGuard.isFastClick(it)) {
                                return@setOnClickListener
                            }
                            val job = GlobalScope.launch(Dispatchers.Main) {
                                action(it)
                            }
                            job.attachTo(it)
                        }
                    }
                }
            }
        }

        /**
         * bind reads this value, so it must be set before bind to affect the twenty-gift cap. Only
         * the value 1 enables the cap.
         */
        fun setState(value: Int) {
            state = value
        }

        companion object {

            /**
             * Inflates giftwall_item into the given parent without attaching it, then wraps it
             * with the same watchOther and observer behaviour as the constructor.
             */
            fun create(
                parent: ViewGroup, watchOther: Boolean,
                model: UserInfoViewModel?
            ): GiftListVH {
                val holder =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.giftwall_item,
                        parent,
                        false
                    )
                return GiftListVH(holder, watchOther, model)
            }
        }


        /**
         * An inner class, so it has no state of its own beyond the gift copy and hasMore flag. Its
         * viewholders reach the outer itemView's context through GiftListVH.
         */
        inner class GiftAdapter : RecyclerView.Adapter<GiftBaseViewHolder>() {
            /**
             * Once set to true, this flag only changes through another setHasMore call; setGifts
             * leaves it alone.
             */
            private var hasMore = false
            private val gifts: ArrayList<GiftBean> = ArrayList()
            private val typeGift = 1
            private val typeMore = 2

            /**
             * Every position is bound with its GiftBean, including the "more" cell, whose bind
             * ignores the data.
             */
            override fun onBindViewHolder(holder: GiftBaseViewHolder, position: Int) {
                return holder.bind(gifts[position])
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): GiftBaseViewHolder {
                // Any viewType other than typeGift produces the "more" holder.
                return if (viewType == typeGift) {
                    return GiftViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.gift_list_item,
                            parent,
                            false
                        )
                    )
                } else {
                    return GiftMoreViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.gift_list_more_item,
                            parent,
                            false
                        )
                    )
                }
            }

            override fun getItemCount(): Int = gifts.size

            /**
             * Only the last position turns into the "more" cell, and only when hasMore is set.
             * With 20 items, positions 0 to 18 are gifts and 19 is "more"; with hasMore false, all
             * 20 are gifts.
             */
            override fun getItemViewType(position: Int): Int {
                return if (hasMore && position == itemCount - 1) {
                    typeMore
                } else {
                    typeGift
                }
            }

            /**
             * The list is copied into the adapter's own ArrayList, so later changes to the
             * caller's list do not show up until setGifts is called again.
             */
            fun setGifts(list: List<GiftBean>) {
                gifts.clear()
                gifts.addAll(list)
                notifyDataSetChanged()
            }

            /**
             * This does not notify the adapter. It must be called before setGifts so the refresh
             * picks up the new last-item type.
             */
            fun setHasMore(value: Boolean) {
                hasMore = value
            }

        }


        /**
         * The shared base lets onBindViewHolder call bind on either a gift tile or the "more" cell
         * without checking its type.
         */
        abstract inner class GiftBaseViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            abstract fun bind(data: GiftBean)
        }

        /**
         * Child views are looked up lazily on first use and then cached for this holder's
         * lifetime.
         */
        inner class GiftViewHolder(item: View) : GiftBaseViewHolder(item) {
            val pic: SafetySimpleDraweeView by lazy { item.findViewById<SafetySimpleDraweeView>(R.id.pic) }
            val name: TextView by lazy { item.findViewById<TextView>(R.id.name) }
            val count: TextView by lazy { item.findViewById<TextView>(R.id.count) }

            @SuppressLint("SetTextI18n")
            override fun bind(data: GiftBean) {
                pic.setImageURI(data.image)
                name.setText(data.name)
                count.text = "x" + data.num
                itemView.bindJob()
                itemView.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) {
                        return@setOnClickListener
                    }
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        (it.context as? FragmentActivity).also { activity ->
                            if (activity != null) {
                                val model: UserInfoViewModel =
                                    (itemView.context as? UserInfoProvider)?.userInfo
                                        ?: throw IllegalStateException("UserInfoView: context use this view need implement UserInfoViewModelProvider")
                                // The branch is decided by the provider's model at click time, not
                                // by the watchOther flag the holder was built with.
                                val watch = model.isWatchOther
                                // When viewing another user, the dialog offers to send the same
                                // gift. The label switches to a greeting for tease gifts, and the
                                // panel is enabled only when the gift is not a tease gift.
                                if (watch) {
                                    SendGiftDialog(
                                        activity,
                                        data,
                                        object : GiftPanel {
                                            // For lucky-gift results the text is built from the
                                            // tapped gift's lucky name, gold value and name.
                                            // Otherwise it is the name of the bean passed in.
                                            override fun formatGiftText(bean: GiftBean): CharSequence {
                                                return if (data.isFromLuckyGift) {
                                                    "使用${data.luckyName}开出了\n${data.gold}金币${data.name}"
                                                } else {
                                                    bean.name
                                                }
                                            }

                                            override fun getLabel(): String {
                                                return if (data.isTeaseGift) {
                                                    "搭讪"
                                                } else {
                                                    "我也要送"
                                                }
                                            }

                                            // This branch returns a fixed offset of 1 whatever the
                                            // count. The own-wall branch returns count unchanged.
                                            override fun computeOffset(count: Int): Int {
                                                return 1
                                            }

                                            override fun isSelectable(): Boolean {
                                                return false
                                            }

                                            override fun isEnabled(): Boolean {
                                                return watch && !data.isTeaseGift
                                            }

                                        }, {
                                            // The callback takes the picked gift as it. Tease
                                            // gifts open showGiftPanel for this user. Operation 0
                                            // there reports sayHello to BehaviorTracker on the IO
                                            // dispatcher, and only when model.param is non-null.
                                            if (data.isTeaseGift) {
                                                showGiftPanel(
                                                    itemView,
                                                    model.userId,
                                                    true,
                                                    it.id
                                                ) { _, operation ->
                                                    if (operation == 0) {
                                                        model.param?.let { param ->
                                                            GlobalScope.launch(Dispatchers.IO) {
                                                                try {
                                                                    BehaviorTracker.sayHello(
                                                                        sceneId = param.sceneId,
                                                                        itemId = param.itemId,
                                                                        position = param.position,
                                                                        behaviorValue = param.behaviorValue,
                                                                        token = param.token,
                                                                        expr = param.expr
                                                                    )
                                                                } catch (e: Exception) {
                                                                }
                                                                GlobalScope.launch(Dispatchers.Main) {

                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // buzId is set on the picked gift before it goes to
                                                // SendGiftStrategy. The strategy also receives an
                                                // isCombo flag, which is true only when the gift
                                                // type equals GiftType.COMBO's value.
                                                it.buzId = 3
                                                SendGiftStrategy.send(
                                                    model.userId,
                                                    it,
                                                    {
                                                        (itemView.context as? BaseActivity)?.also { activity ->
                                                            GiftAnimDialog(
                                                                activity,
                                                                GiftResourceManager.instance.getGiftResource(it.msg.resId)
                                                            ).show()
                                                        }
                                                        // After a successful send, gifts are requested again
                                                        // through reqGiftInfo. The send is reported to
                                                        // BehaviorTracker on the IO dispatcher only when
                                                        // model.param exists. The animation dialog appears
                                                        // only when the context is a BaseActivity.
                                                        model.reqGiftInfo()
                                                        model.param?.let { param ->
                                                            GlobalScope.launch(Dispatchers.IO) {
                                                                try {
                                                                    BehaviorTracker.sendGift(
                                                                        sceneId = param.sceneId,
                                                                        itemId = param.itemId,
                                                                        position = param.position,
                                                                        behaviorValue = param.behaviorValue,
                                                                        token = param.token,
                                                                        expr = param.expr
                                                                    )
                                                                } catch (e: Exception) {
                                                                }
                                                                GlobalScope.launch(Dispatchers.Main) {

                                                                }
                                                            }
                                                        }
                                                    },
                                                    isCombo = it.type == GiftType.COMBO.value
                                                )
                                            }

                                        }
                                    ).show()

                                } else {
                                    // This branch runs only when watch is false, so its isEnabled
                                    // always returns false. It passes a null callback, so the
                                    // dialog has no send action for your own gifts.
                                    SendGiftDialog(
                                        activity,
                                        data, object : GiftPanel {
                                            override fun formatGiftText(bean: GiftBean): CharSequence {
                                                return if (data.isFromLuckyGift) {
                                                    "使用${data.luckyName}开出了\n${data.gold}金币${data.name}"
                                                } else {
                                                    bean.name
                                                }
                                            }

                                            override fun getLabel(): String {
                                                return "确定"
                                            }

                                            // Passes count through unchanged. The watch branch
                                            // returns 1 for every count.
                                            override fun computeOffset(count: Int): Int {
                                                return count
                                            }

                                            override fun isSelectable(): Boolean {
                                                return true
                                            }

                                            override fun isEnabled(): Boolean {
                                                return watch
                                            }

                                        }
                                        , null
                                    ).show()
                                }
                            }
                        }


                    }
                    // The job is passed to attachTo on the tapped view, just as in the other click
                    // handlers.
                    job.attachTo(it)
                }
            }
        }

        /**
         * The "more" cell ignores its GiftBean and uses the same destination-label check as
         * moreGift before navigating.
         */
        inner class GiftMoreViewHolder(itemView: View) : GiftBaseViewHolder(itemView) {
            override fun bind(data: GiftBean) {
                itemView.bindJob()
                itemView.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) {
                        return@setOnClickListener
                    }
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        val navController =
                            Navigation.findNavController(it.context as BaseActivity, R.id.navHostFragment)
                        // The label must match exactly. If the current destination is null or has
                        // any other label, the tap is ignored.
                        if (navController.currentDestination?.label == "UserInfoFragment") {
                            val navDirections =
                                NavDirectionsProvider.instance.navDirections()
                            navController.navigate(navDirections)
                        }
                    }
                    job.attachTo(it)
                }
            }

        }

        /**
         * Hiding both sets the view GONE and zeroes its layout size. Showing restores wrap-content
         * height with full width, so the item takes no space while hidden.
         */
        class ShowGiftInfoObserver(private val view: View) : Observer<Boolean> {

            override fun onChanged(canShow: Boolean) {
                val layoutParams = view.layoutParams
                // This replaces the width and height on the view's existing layoutParams object
                // rather than setting new params, then requestLayout applies the change.
                if (canShow) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                    layoutParams.height = 0
                    layoutParams.width = 0
                }
                view.requestLayout()
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
