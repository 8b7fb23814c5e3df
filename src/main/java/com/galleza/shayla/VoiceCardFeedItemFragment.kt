/*
 * Shows a feed of voice cards as a stack that the user swipes left or right, fetching cards
 * through the view model and asking it to play, pause or bind. A custom layout manager stacks up
 * to five cards, with the top one at full size. An ItemTouchHelper callback tilts the dragged
 * card, reveals like or dislike icons and passes each finished swipe to onCardSwiped. Swipes only
 * advance the counter needRemovePosition; a delayed task later removes every swiped card at once
 * and resets the counter, so quick swipes collapse into one removal. After each removal autoPlay
 * is set again, and the next finished layout pass starts playback and hides the loading view.
 */
package com.galleza.shayla

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.bean.BackgroundType
import com.galleza.shayla.bean.VoiceCardFeedBean
import com.galleza.shayla.custom.TextureRenderView
import com.galleza.shayla.custom.WavyAvatarView
import com.galleza.shayla.http.CardRelationLikeParam
import com.galleza.shayla.repository.user.UserOnlineWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.repository.utils.toEntity
import com.galleza.shayla.track.CardBroadCompleteTrack
import com.galleza.shayla.track.CardSlideHomeTrack
import com.galleza.shayla.track.ChatClickHomeTrack
import com.galleza.shayla.track.LikeClickHomeTrack
import com.galleza.shayla.track.PictureClickTrack
import com.galleza.shayla.dialog.CommonShareDialog
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.reqSupervisorScopeDefaults
import com.galleza.shayla.util.setTeaseClickDefaults
import com.galleza.shayla.util.trimSpecialChars
import com.galleza.shayla.util.workOnUI
import com.galleza.shayla.view.ErrorView
import com.galleza.shayla.viewmodel.VoiceCardFeedItemViewModel
import com.galleza.shayla.viewmodel.VoiceCardFeedViewModel
import com.galleza.shayla.voicecard.CardPlayHolder
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import app.api.HomepageApi
import app.lifecycle.ViewLifecycleOwner
import core.app.main.repository.user.online.observeOnline
import core.app.main.share.ShareInfo
import core.app.main.util.CardSwipeUtil
import app.media.ConstellationUtil
import app.media.enableClick
import app.media.bindTo as isBindTo
import app.log.Logger
import base.screen.ScreenUtil
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.abs
import kotlin.math.min

class VoiceCardFeedItemFragment : BaseFragment() {

    /**
     * The factory passes this fragment to the view model's constructor, so the default no-argument
     * creation cannot be used.
     */
    private val _viewModel by viewModels<VoiceCardFeedItemViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return VoiceCardFeedItemViewModel(this@VoiceCardFeedItemFragment) as T
            }
        }
    }
    private val adapter = CardAdapter()
    private val layoutManager = CardLayoutManager()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Backing list of the adapter, with index 0 as the top card; loadData appends to the end and
     * notifyCardChange removes from the front.
     */
    private val dataList = ArrayList<VoiceCardFeedBean>()
    /**
     * Index in dataList of the last swiped card still waiting for removal; BASE_REMOVE_POSITION
     * (-1) means none is pending. Example: two swipes within SWAP_CARD_DELAY move it from -1 to 1,
     * and the removal then drops two cards.
     */
    private var needRemovePosition = BASE_REMOVE_POSITION
    /**
     * Set while a feed request is in flight so overlapping loadData calls return at once; cleared
     * in the request's reqBack callback.
     */
    private var loading: Boolean = false
    /**
     * Last play state requested here or returned by a card tap; onPause checks it to decide
     * whether playback must restart later.
     */
    private var playState: CardPlayHolder.PlayState = CardPlayHolder.PlayState.STOP
    /**
     * Whether playback should restart on resume; set by onPause, and by startPlayer when it is
     * called before the fragment is resumed.
     */
    private var playingWhenOut = false
    /**
     * One-shot flag read by onLayoutCompleted: while true, the next finished layout starts
     * playback and then clears it; notifyCardChange and reloadFeed set it again.
     */
    private var autoPlay: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(2131493119, container, false)
    }

    override fun onDestroyView() {
        // Cancels a pending card removal so it cannot touch dataList or the adapter once the view
        // is gone.
        handler.removeCallbacks(notifyChangeTask)
        // The layout manager is a fragment field that outlives the view, so the RecyclerView's
        // reference to it is dropped here.
        view?.findViewById<RecyclerView>(R.id.voiceCardFeedItemRecyclerView)?.layoutManager = null
        super.onDestroyView()
        // Cleared so getCachedView never returns views from the destroyed hierarchy.
        clearViewCache()
    }

    override fun onPause() {
        super.onPause()
        // Remembers whether a card was playing so onResume can restart it.
        playingWhenOut = playState.isAtLeast(CardPlayHolder.PlayState.PLAY)
        Logger.info("voiceCardFeed tabId: ${getTabId()} onPause isPlayingWhenOut: $playingWhenOut".formatLog())
        if (playingWhenOut) {
            pausePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        // With no cards yet, the feed is fetched; otherwise playback is restored to its state
        // before the pause.
        if (adapter.itemCount <= 0) {
            hideErrorView()
            showLoadingView()
            loadData()
        } else {
            Logger.info("voiceCardFeed tabId: ${getTabId()} onResume isPlayingWhenOut: $playingWhenOut".formatLog())
            // If nothing was playing, the view model is told to bind without playing. Otherwise
            // playback is forced, because a fragment's lifecycle only reaches RESUMED after
            // onResume returns, and a plain startPlayer call would defer again.
            if (!playingWhenOut && !playState.isAtLeast(CardPlayHolder.PlayState.PLAY)) {
                getViewModel().changePlayState(VoiceCardFeedViewModel.PlayState.BIND_NOT_PLAY)
            } else startPlayer(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initErrorView()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.voiceCardFeedItemRecyclerView).apply {
            adapter = this@VoiceCardFeedItemFragment.adapter
            layoutManager = this@VoiceCardFeedItemFragment.layoutManager
            // Keeps up to ten detached card views that can be reused without rebinding.
            setItemViewCacheSize(10)
            // swipeCallback is lazy and needs the view; onViewCreated calls this method, so
            // requireView succeeds here.
            ItemTouchHelper(swipeCallback).attachToRecyclerView(this)
        }
    }

    private fun initErrorView() {
        requireView().findViewById<ErrorView>(R.id.voiceCardError).apply {
            findViewById<TextView>(R.id.errorRetry).apply {
                enableClick()
                setOnClickListener {
                    // Fast repeated taps are dropped, and loadData itself ignores a retry while a
                    // request is still running.
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    workOnUI {
                        loadData()
                    } isBindTo it
                }
            }
        }
    }

    /**
     * Binds the given play holder to the top card at adapter position 0; does nothing when the
     * list is empty or that holder is not laid out.
     */
    fun bindPlayHolder(playHolder: CardPlayHolder) {
        if (dataList.isEmpty()) return
        requireView().findViewById<RecyclerView>(R.id.voiceCardFeedItemRecyclerView)
                .findViewHolderForAdapterPosition(0)?.let { (it as? CardViewHolder)?.bindVideoVoiceHolder(playHolder) }
    }

    /**
     * Runs once per finished swipe. It pauses playback, moves needRemovePosition onto the swiped
     * card, sends the slide track and the like or dislike, and schedules one delayed removal. A
     * new swipe within SWAP_CARD_DELAY reschedules that removal, so the removals are batched.
     */
    fun onCardSwiped(direction: Int) {
        pausePlayer()
        needRemovePosition++
        val listSize = dataList.size
        // When the counter passes the end of the list, the track and the like or dislike calls are
        // skipped.
        if (needRemovePosition >= listSize) {
            Logger.error("voiceCardFeedItemFragment needRemovePosition >= listSize".formatLog())
            return
        }
        // Prefetches when fewer than three cards remain after the swiped one. Example: with 6
        // cards, index 2 gives 6 - 1 - 2 = 3 and no load, while index 3 gives 2 and loadData runs.
        if (listSize - 1 - needRemovePosition < 3) {
            loadData()
        }

        val cardData = dataList[needRemovePosition]
        CardSlideHomeTrack().apply {
            bind(cardData)
            // slide_type is 0 for a left swipe and 1 for any other direction.
            slide_type = if (direction == ItemTouchHelper.LEFT) {
                0
            } else {
                1
            }
        }.send()
        // Left is a dislike and right is a like; any other direction sends neither.
        if (direction == ItemTouchHelper.LEFT) {
            dislikeCard(cardData)
        } else if (direction == ItemTouchHelper.RIGHT) {
            likeCard(cardData)
        }
        // Only one removal is ever pending; after a run of quick swipes, it fires SWAP_CARD_DELAY
        // milliseconds after the last one.
        handler.removeCallbacks(notifyChangeTask)
        handler.postDelayed(notifyChangeTask, SWAP_CARD_DELAY)

        // Index 4 means five swiped cards are queued. The layout manager shows at most five, so
        // the loading view covers the gap until the removal and relayout.
        if (needRemovePosition >= 4) {
            showLoadingView()
        }
    }

    private fun hideErrorView() {
        // Both error-view helpers return quietly without a view or when detached, so late network
        // callbacks can call them.
        view ?: return
        if (isDetached) return
        val err = requireView().findViewById<ErrorView>(R.id.voiceCardError)
        err?.let {
            it.visibility = View.INVISIBLE
        }
    }

    private fun showErrorView() {
        view ?: return
        if (isDetached) return
        val err = requireView().findViewById<ErrorView>(R.id.voiceCardError)
        err?.let {
            it.visibility = View.VISIBLE
        }

        // Showing the error view also stops and hides the loading indicator.
        hideLoadingView()
    }

    /**
     * Stacks the first five items, or fewer, on top of each other at the padding origin instead of
     * placing them in a list; it has no scrolling, so cards move only through ItemTouchHelper.
     */
    inner class CardLayoutManager : RecyclerView.LayoutManager() {
        override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
            return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }

        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            // Every pass scraps all children and re-adds adapter positions 0 to 4, so the stack is
            // rebuilt after each removal.
            detachAndScrapAttachedViews(recycler)
            if (itemCount < 1) return
            val showCount = min(itemCount, 5)
            // Cards are added from the deepest one upward, so position 0 is added last and drawn
            // on top.
            for (i in showCount - 1 downTo 0) {
                val view = recycler.getViewForPosition(i)
                val lp = view.layoutParams as RecyclerView.LayoutParams
                // Margins are set before layoutCardView measures, so both the measured size and
                // the layout bounds include them.
                lp.marginStart = 20.dpToPx()
                lp.marginEnd = 20.dpToPx()
                lp.bottomMargin = 10.dpToPx()
                addView(view)
                layoutCardView(view, i)
            }
        }

        /**
         * Places every card at the same origin; only scale and translation tell them apart.
         */
        private fun layoutCardView(view: View, index: Int) {
            measureChildWithMargins(view, 0, 0)
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val left = paddingStart
            val top = paddingTop
            val decoratedMeasuredWidth = getDecoratedMeasuredWidth(view)
            val decoratedMeasuredHeight = getDecoratedMeasuredHeight(view)
            // Clears any tilt that updateDragState left on a reused view.
            view.rotation = 0f
            // The top card is full size. Cards below it are scaled to 0.9 about their bottom
            // centre and pushed down 10dp, the same values scaleNextCard starts from, so the next
            // card grows smoothly into place during a drag.
            if (index == 0) {
                view.pivotX = decoratedMeasuredWidth / 2f
                view.pivotY = decoratedMeasuredHeight.toFloat()
                view.scaleX = 1f
                view.scaleY = 1f
                view.translationY = 0f
            } else if (index != 0) {
                view.pivotX = decoratedMeasuredWidth / 2f
                view.pivotY = decoratedMeasuredHeight.toFloat()
                view.scaleX = 0.9f
                view.scaleY = 0.9f
                view.translationY = 10.dpToPx().toFloat()
            }
            // The right and bottom edges add the margins, because layoutDecoratedWithMargins
            // insets the view by them.
            layoutDecoratedWithMargins(
                view,
                left,
                top,
                left + decoratedMeasuredWidth + lp.leftMargin + lp.rightMargin,
                top + decoratedMeasuredHeight + lp.topMargin + lp.bottomMargin
            )
        }

        /**
         * Runs after each layout pass, but the autoPlay flag limits it to the first pass after new
         * data or a removal. It hides the loader, starts playback and hides the intercept view
         * that notifyCardChange and showLikeAnimation make visible.
         */
        override fun onLayoutCompleted(state: RecyclerView.State?) {
            if (dataList.isEmpty() || !autoPlay) return
            hideLoadingView()
            startPlayer()
            autoPlay = false

            requireView().findViewById<View>(R.id.voiceCardFeedInterceptView).visibility = View.INVISIBLE

        }
    }

    /**
     * Allows left and right swipes only; reordering is off because onMove returns false.
     */
    inner class SwipeCallback(private val recyclerView: RecyclerView) :
        ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
        /**
         * Both values are derived on the first getSwipeEscapeVelocity call; a dragDistance of 1 or
         * less marks them as not yet derived.
         */
        private var dragDistance = 0f
        private var swipeThreshold = 0.5f

        /**
         * Scales the card under the dragged one from 0.9 to 1 and lifts it from 10dp to 0 as the
         * drag reaches 150dp. Example: dX = -75dp gives a factor of 0.5, a scale of 0.95 and a
         * translation of 5dp.
         */
        private fun scaleNextCard(nextCard: View?, dX: Float) {
            nextCard?.let {
                val scaleFactor = min(
                    abs(dX / 150.dpToPx()),
                    1f
                ) // 根据拖动距离计算缩放比例，最大缩放到1
                val scaleValue = 0.9f + scaleFactor / 10
                it.scaleX = scaleValue
                it.scaleY = scaleValue
                it.translationY = 10.dpToPx() * (1 - scaleFactor)
            }
        }

        override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
            // The swipe threshold is derived once from the default escape velocity
            if (dragDistance <= 1) {
                // Example: a default of 120 gives an escape velocity of 80 and, on a list 1080px
                // wide, a swipe threshold of 80 / 1080, about 0.074 of the width.
                dragDistance = defaultValue * 2 / 3
                swipeThreshold = dragDistance / recyclerView.width
            }

            return dragDistance
        }

        /**
         * Returns the fraction derived above, or 0.5 before getSwipeEscapeVelocity has run.
         */
        override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = swipeThreshold

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // The tease icon of the card that becomes the new top card pulses before the swipe is
            // recorded.
            val topViewPosition = layoutManager.getPosition(viewHolder.itemView)
            val nextPosition = topViewPosition + 1
            val nextViewHolder = requireView().findViewById<RecyclerView>(R.id.voiceCardFeedItemRecyclerView)
                    .findViewHolderForAdapterPosition(nextPosition)
            animateTeaseIcon(nextViewHolder as? CardViewHolder)

            onCardSwiped(direction)
        }

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // This adapter only creates CardViewHolder items, so the cast holds; the dragged
            // card's tilt and icon follow dX.
            val cardViewHolder = viewHolder as CardViewHolder
            cardViewHolder.updateDragState(dX)

            val nextPosition = layoutManager.getPosition(viewHolder.itemView) + 1
            val nextCard = layoutManager.findViewByPosition(nextPosition)
            scaleNextCard(nextCard, dX)

            // Bitmap filtering and anti-aliasing smooth the edges of tilted and scaled cards;
            // super then applies the translation for the drag.
            c.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }

        private fun animateTeaseIcon(currentViewHolder: CardViewHolder?) {
            currentViewHolder?.animateTeaseIcon()
        }
    }

    inner class CardAdapter : RecyclerView.Adapter<CardViewHolder>() {

        /**
         * Holds the wave animation once parsed; until then, the avatars of bound holders wait in
         * pendingAvatars.
         */
        var videoEntity: SVGAVideoEntity? = null

        val pendingAvatars = mutableListOf<WavyAvatarView>()

        init {
            // The asset is parsed once per adapter, asynchronously. On completion every queued
            // avatar gets the animation and the queue is emptied; on error the queue stays as it
            // is and those avatars get no wave.
            SVGAParser(ResourceUtil.getAppContext()).parse("home/home_avatar_wave.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    videoEntity = videoItem
                    pendingAvatars.forEach {
                        it.setWavyAnimation(videoItem)
                    }
                    pendingAvatars.clear()
                }

                override fun onError() {
                    // nothing to do
                }
            })
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(2131493286, parent, false)
            return CardViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            // Data is bound in onViewAttachedToWindow; a holder that is not attached yet is
            // skipped here and bound once it attaches.
            if (!holder.itemView.isAttachedToWindow) return // 避免绑定不可见的holder
            onViewAttachedToWindow(holder)
        }

        override fun onViewAttachedToWindow(holder: CardViewHolder) {
            // adapterPosition is -1 for holders being removed, so this check keeps dataList access
            // in range.
            if (holder.adapterPosition < 0 || holder.adapterPosition >= itemCount) return
            holder.bindData(dataList[holder.adapterPosition])
            videoEntity?.let {
                holder.avatar.setWavyAnimation(it)
            } ?: pendingAvatars.add(holder.avatar)
        }
    }

    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Bean from the last bindData; bindVideoVoiceHolder reads its URLs, so it depends on
         * bindData having run first.
         */
        var feedBean: VoiceCardFeedBean? = null
        val avatar = itemView.findViewById<WavyAvatarView>(R.id.itemPhotoHeader)
        val dragDislikeIcon: View = itemView.findViewById(R.id.dragDislikeIcon)
        val dragLikeIcon: View = itemView.findViewById(R.id.dragLikeIcon)
        val teaseIcon: View = itemView.findViewById(R.id.teaseIcon)
        val cover: SimpleDraweeView = itemView.findViewById(R.id.cardViewCover)
        val textureView: TextureRenderView = itemView.findViewById(R.id.cardViewTexture)
        val playIcon: View = itemView.findViewById(R.id.playIcon)
        val shareIcon: View = itemView.findViewById(R.id.shareIcon)
        private val userTip: TextView = itemView.findViewById(R.id.userTip)
        private val userInfo: TextView = itemView.findViewById(R.id.userInfo)
        private val userName: TextView = itemView.findViewById(R.id.userName)
        private val genderIcon: ImageView = itemView.findViewById(R.id.genderIcon)
        private val userLocation: TextView = itemView.findViewById(R.id.userLocation)
        private val userActive: View = itemView.findViewById(R.id.userActive)
        private val likeIcon: View = itemView.findViewById(R.id.likeIcon)
        private val likeNum: TextView = itemView.findViewById(R.id.likeNum)
        private val debugInfo: TextView = itemView.findViewById(R.id.cardViewDebugInfo)

        private val shortDuration: Long = 100
        private val longDuration: Long = 700
        /**
         * The screen size sets the simulated like swipe in showLikeAnimation, which runs from x =
         * 0 to the full width at half the screen height.
         */
        private val screenWidth: Int = ScreenUtil.getScreenWidth(requireContext())
        private val halfScreenHeight: Int = (ScreenUtil.getScreenHeight(requireContext()) / 2.0).toInt()

        /**
         * Scope for the bound user's online-status LiveData; bindData clears it before it
         * registers the next observer.
         */
        private val liveDataBinder = ViewLifecycleOwner(itemView)

        /**
         * Pulses the tease icon: 200ms up to 1.2x about its centre, then a second 200ms animation
         * back to 1x, started when the first one ends.
         */
        fun animateTeaseIcon() {
            val scaleAnimation1 = ScaleAnimation(
                1f, 1.2f,
                1f, 1.2f,
                teaseIcon.width / 2f,
                teaseIcon.height / 2f
            ).apply {
                duration = 200 // 设置动画时长为200
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // 启动第二个缩放动画
                        val scaleAnimation2 = ScaleAnimation(
                            1.2f, 1f,
                            1.2f, 1f,
                            teaseIcon.width / 2f,
                            teaseIcon.height / 2f
                        ).apply {
                            duration = 200 // 设置动画时长为200
                        }
                        teaseIcon.startAnimation(scaleAnimation2)
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
            }

            teaseIcon.startAnimation(scaleAnimation1)
        }

        /**
         * Fills the card from the bean and wires its click handlers. The bind track is sent on
         * every call, including each rebind when a view attaches again.
         */
        fun bindData(feedBean: VoiceCardFeedBean) {
            this.feedBean = feedBean
            liveDataBinder.clear()
            CardBroadCompleteTrack().apply { bind(feedBean) }.send()

            // Without a user or uid the method stops here, so the remaining views keep whatever an
            // earlier bind set.
            val user = feedBean.user ?: return

            val uid = feedBean.uid ?: return

            val glue = UserModelRepositoryGlue.getInstance(uid)
            // Saves the user into the repository for this uid before online status is observed.
            glue.saveUser(user.toEntity())
            val onlineLiveData = glue.observeOnline(liveDataBinder, Observer<UserOnlineWrapper> {
                it?.let { wrapper ->
                    val isOnline = wrapper.online.online == 1
                    // Only online == 1 counts as online.
                    userActive.visibility = if (isOnline) View.VISIBLE else View.INVISIBLE
                }
            })
            liveDataBinder.setLiveData("online", onlineLiveData)

            // Drag and play indicators are reset on every bind, since a reused view may keep state
            // from another card.
            dragDislikeIcon.visibility = View.INVISIBLE
            dragLikeIcon.visibility = View.INVISIBLE
            playIcon.visibility = View.INVISIBLE
            userName.text = (user.nick ?: "").trimSpecialChars()
            avatar.setPortrait(user.portrait ?: "", user.gender)

            avatar.enableClick().setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                workOnUI {
                    UserInfoActivity.Builder(requireActivity(), uid).start()
                    PictureClickTrack().apply { bind(feedBean) }.send()
                } isBindTo it
            }
            val gender = user.gender
            // Gender 0, 1 and any other value each map to a separate icon.
            genderIcon.setImageResource(
                when (gender) {
                    0 -> 2131231464
                    1 -> 2131231465
                    else -> 2131231466
                }
            )
            val content = "她"
            // Gender 1 picks one pronoun for the tip and every other value picks the other; the
            // tip is visible only when isLikeMe is true.
            userTip.text = resources.getString(2131821770, if (gender == 1) "他" else content)
            userTip.visibility = if (feedBean.isLikeMe) View.VISIBLE else View.INVISIBLE
            val location = feedBean.user?.location
            // A blank or missing location shows a fixed fallback text.
            userLocation.text = if (location.isNullOrBlank()) "未知" else location
            showUserInfo(feedBean.user)
            // Video backgrounds show their still cover, and other types show the background URL
            // itself; the same URL is also put into the share info below.
            val cover = if ((feedBean.backgroundType) == BackgroundType.VIDEO.type) {
                feedBean.coverUrl ?: ""
            } else {
                feedBean.backgroundUrl ?: ""
            }
            showCover(cover)

            teaseIcon.setTeaseClickDefaults(uid) { _, _ ->
                ChatClickHomeTrack().apply { bind(feedBean) }.send()
            }

            shareIcon.enableClick().setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                workOnUI {
                    // The activity is checked when tapped, because the dialog needs one that is
                    // neither finishing nor destroyed.
                    val activity = activity ?: return@workOnUI
                    if (activity.isFinishing || activity.isDestroyed) return@workOnUI
                    val dialog = CommonShareDialog(activity)
                    val shareInfo = ShareInfo().apply {
                        scene = 1001
                        // Missing ids fall back to 0 or to an empty string.
                        cardId = feedBean.id ?: 0
                        coverUrl = cover
                        userId = uid
                        backgroundId = (feedBean.backgroundId?.toString() ?: "")
                        dramaId = (feedBean.dramaId?.toString() ?: "")
                    }
                    dialog.setShareInfo(shareInfo)
                    dialog.show()
                } isBindTo it
            }

            likeNum.text = formatLikeCount(feedBean.cardFanNum ?: 0)
            likeIcon.enableClick().setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                workOnUI {
                    showLikeAnimation(feedBean)
                } isBindTo it
            }

            // The debug ranking text is shown only when the bean has a rank.
            feedBean.rank?.let {
                showDebugInfo(it, feedBean.isPP ?: false)
            }
        }

        private fun formatLikeCount(likes: Int): String {
            // Counts above 10,000 are shown in units of ten thousand, with one decimal and a "w"
            // suffix: 12,345 becomes "1.2w", while exactly 10,000 stays "10000".
            return if (likes > 10_000) {
                String.format("%.1fw", likes / 10_000.0f)
            } else {
                likes.toString()
            }
        }

        /**
         * Hands this card's views and media URLs to the shared play holder. A video URL is passed
         * only for video backgrounds; otherwise it is empty, and so is a missing voice URL. A tap
         * on the card toggles playback through clickAction, and the state it returns becomes the
         * fragment's playState, which onPause reads.
         */
        fun bindVideoVoiceHolder(holder: CardPlayHolder) {
            val voiceUrl = feedBean?.voiceUrl ?: ""
            val videoUrl =
                (if (feedBean?.backgroundType == BackgroundType.VIDEO.type) feedBean?.backgroundUrl
                    ?: "" else "")
            holder.bind(
                image = cover,
                voiceUrl = voiceUrl,
                renderView = textureView,
                videoUrl = videoUrl
            )
            holder.setAvatarView(avatar)
            holder.setCoverView(playIcon)
            itemView.enableClick().setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                workOnUI {
                    this@VoiceCardFeedItemFragment.playState = holder.clickAction()
                } isBindTo it
            }

            // Called through bindPlayHolder, this passes index 0, the top card.
            holder.setIndex(adapterPosition)
        }

        /**
         * Shows the like icon for right drags and the dislike icon for left drags, fading it in
         * over the first 100dp. It also tilts the card up to 15 degrees across the list width; for
         * example, dX = 540px on a list 1080px wide gives 7.5 degrees.
         */
        fun updateDragState(dX: Float) {
            val currentIcon = when {
                dX > 0 -> {
                    dragDislikeIcon.visibility = View.INVISIBLE
                    dragLikeIcon.apply { visibility = View.VISIBLE }
                }

                dX < 0 -> {
                    dragLikeIcon.visibility = View.INVISIBLE
                    dragDislikeIcon.apply { visibility = View.VISIBLE }
                }

                else -> {
                    dragDislikeIcon.visibility = View.INVISIBLE
                    dragLikeIcon.visibility = View.INVISIBLE
                    // With dX at 0 both icons stay hidden and the alpha update is skipped.
                    null
                }
            }

            val alpha: Float = min(abs(dX / 100.dpToPx()), 1f)
            currentIcon?.alpha = alpha
            val recyclerView =
                requireView().findViewById<RecyclerView>(R.id.voiceCardFeedItemRecyclerView)
            itemView.rotation = dX / recyclerView.width * 15
        }

        /**
         * Plays the like sequence: it shows the intercept view, pauses playback and grows and
         * fades in the like icon over 700ms. It then simulates a 100ms drag from the left edge to
         * the right edge at mid-screen, so the card leaves through the normal swipe handling
         * rather than a direct removal. The click track is sent at once, not when the animation
         * ends.
         */
        fun showLikeAnimation(cardData: VoiceCardFeedBean) {
            requireView().findViewById<View>(R.id.voiceCardFeedInterceptView).visibility = View.VISIBLE

            pausePlayer()
            dragLikeIcon.visibility = View.VISIBLE
            val animationSet = AnimationSet(true)
            val alphaAnimation = AlphaAnimation(0f, 1f).apply {
                duration = longDuration
            }
            animationSet.addAnimation(alphaAnimation)

            val scaleAnimation = ScaleAnimation(
                0f, 1f, // Start and end values for the X axis scaling
                0f, 1f, // Start and end values for the Y axis scaling
                dragLikeIcon.width / 2f, // Pivot x at the icon centre
                dragLikeIcon.height / 2f // Pivot y at the icon centre
            ).apply {
                duration = longDuration
            }
            animationSet.addAnimation(scaleAnimation)

            animationSet.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    CardSwipeUtil.simulateSwipe(
                        requireView().findViewById(R.id.voiceCardFeedItemRecyclerView),
                        0,
                        halfScreenHeight,
                        screenWidth,
                        halfScreenHeight,
                        shortDuration,
                        CardSwipeUtil.defaultOptions,
                        null
                    )
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            dragLikeIcon.startAnimation(animationSet)
            LikeClickHomeTrack().apply { bind(cardData) }.send()
        }

        fun showCover(url: String) {
            cover.setImageURI(url)
            cover.visibility = View.VISIBLE

        }

        /**
         * Age comes from a non-blank birth date, else a fixed 18; the constellation falls back to
         * a fixed value the same way. Example: a blank birth date yields 18 followed by the
         * default constellation.
         */
        fun showUserInfo(user: UserModel?) {
            if (user == null) return
            val birth = user.birth

            val num = birth?.takeIf { it.isNotBlank() }
                ?.let { ConstellationUtil.getAge(ConstellationUtil.strToCalendar(it)).toString() } ?: "18"

            val constellationRes = birth
                ?.takeIf { it.isNotBlank() }
                ?.let(ConstellationUtil::strToCalendar)
                ?.getConstellation() ?: "狮子座"

            userInfo.text = "${num}岁·$constellationRes"
        }

        /**
         * Turns the rank string into one entry per line: quotes and braces are dropped, commas
         * become newlines, isPP is appended and every ".0" is removed. Example: {"a":1.0,"b":2}
         * becomes a:1, b:2 and isPP: false on three lines.
         */
        fun showDebugInfo(rank: String, isPP: Boolean){
            debugInfo.visibility = View.VISIBLE
            val sb = StringBuilder()
            rank.indices.forEach {
                when (val char = rank[it]) {
                    '"', '}', '{' -> "".apply { sb.append(this) }
                    ',' -> sb.append("\n")
                    else -> sb.append(char)
                }
            }
            sb.append("\nisPP: $isPP")
            debugInfo.text = sb.toString().replace(".0", "")
        }

    }

    /**
     * The delayed removal runs only while the fragment is added and still has a view and a
     * context, since it updates dataList, views and the adapter.
     */
    private val notifyChangeTask = Runnable {
        if (isAdded && !isDetached && context != null && view != null) {
            notifyCardChange()
        }
    }

    /**
     * Applies all queued swipes by removing dataList entries 0 to needRemovePosition, resetting
     * the counter and notifying that range. Example: a counter of 2 removes three cards and calls
     * notifyItemRangeRemoved(0, 3).
     */
    private fun notifyCardChange() {
        if (needRemovePosition <= BASE_REMOVE_POSITION) {
            Logger.error("voiceCardFeedItemFragment notifyCardChange but needRemovePosition <= BASE_REMOVE_POSITION".formatLog())
            return
        }

        if (needRemovePosition == 0) {
            dataList.removeAt(0)
        } else {
            // The range is copied first because subList is a view backed by dataList itself.
            dataList.removeAll(ArrayList(dataList.subList(0, needRemovePosition + 1)))
        }

        val notifyChangeCount = needRemovePosition + 1
        needRemovePosition = BASE_REMOVE_POSITION

        // An empty list shows the error view; otherwise the intercept view stays visible until
        // onLayoutCompleted hides it after the next layout.
        if (dataList.isEmpty()) {
            showErrorView()
        } else {
            goNextCard()
            requireView().findViewById<View>(R.id.voiceCardFeedInterceptView)?.apply { visibility = View.VISIBLE }
        }

        // Lets the layout pass that follows the removal start playback of the new top card.
        autoPlay = true
        adapter.notifyItemRangeRemoved(0, notifyChangeCount)
    }

    /**
     * A dislike is only logged; no request is sent.
     */
    fun dislikeCard(data: VoiceCardFeedBean) {
        Logger.info("voiceCardFeed tabId: ${getTabId()} dislikeCard cardId: ${data.id}".formatLog())
    }

    /**
     * Tab id from the fragment arguments, 0 when no arguments are set.
     */
    fun getTabId() = arguments?.getInt("tab_id") ?: 0

    fun goNextCard() {
        Logger.info("voiceCardFeed tabId: ${getTabId()} goNextCard".formatLog())
    }

    /**
     * Sends a like for the card owner's uid and the card id, each 0 when missing. When the
     * response reports isLikeEach and isHeartBeatPlayed is false, it opens BothLikeActivity and
     * sends a heartbeat request whose failure is ignored.
     */
    private fun likeCard(cardData: VoiceCardFeedBean) {
        Logger.info("voiceCardFeed tabId: ${getTabId()} likeCard cardId: ${cardData.id}".formatLog())

        reqSupervisorScopeDefaults(HomepageApi::class.java,
                { it.likeCard(CardRelationLikeParam(cardData.uid ?: 0, cardData.id ?: 0)) },
                { result ->
                    result.data?.takeUnless { it.isHeartBeatPlayed }?.let {
                        if (it.isLikeEach) {
                            BothLikeActivity.start(activity, cardData)
                            reqSupervisorScopeDefaults(HomepageApi::class.java, { api ->
                                api.sendHeartbeat(cardData.uid ?: 0)
                            }, fail = {})
                        }
                    }
                }
        )
    }
    /**
     * Appends the next page of cards. The first fill uses notifyDataSetChanged; later pages are
     * inserted at the old end, so 3 cards plus a page of 10 gives notifyItemRangeInserted(3, 10).
     * reqBack clears loading and, when its argument is null, shows the error view.
     */
    private fun loadData() {
        Logger.info("voiceCardFeed tabId: ${getTabId()} loadData start".formatLog())
        if (loading) return
        loading = true

        getViewModel().getFeed(success = { list ->
            val originalSize = dataList.size
            dataList.addAll(list)
            if (dataList.isNotEmpty()) hideErrorView() else showErrorView()
            if (originalSize <= 0) adapter.notifyDataSetChanged()
            else adapter.notifyItemRangeInserted(originalSize, list.size)
        }, reqBack = {
            if (it == null) {
                showErrorView()
            }
            loading = false
            Logger.info("voiceCardFeed tabId: ${getTabId()} loadData end".formatLog())
        })
    }

    /**
     * The frame animation starts only if the image's drawable is an AnimationDrawable; without a
     * view nothing happens.
     */
    fun showLoadingView() {
        val loadingView =
            view?.findViewById<ImageView>(R.id.voiceCardFeedLoadingView) ?: return
        (loadingView.drawable as? AnimationDrawable)?.start()
        loadingView.isVisible = true
    }

    private fun hideLoadingView() {
        val loadingView =
            view?.findViewById<ImageView>(R.id.voiceCardFeedLoadingView) ?: return
        (loadingView.drawable as? AnimationDrawable)?.stop()
        loadingView.visibility = View.INVISIBLE
    }

    /**
     * Drops all cards and any pending removal, then fetches again only when the view model reports
     * the page as showing; otherwise onResume loads the feed once it finds the list empty.
     */
    fun reloadFeed() {
        pausePlayer()
        handler.removeCallbacks(notifyChangeTask)
        needRemovePosition = BASE_REMOVE_POSITION
        dataList.clear()
        adapter.notifyDataSetChanged()
        if (getViewModel().isShowingPage()) {
            showLoadingView()
            autoPlay = true
            loadData()
        }
    }

    /**
     * Before the fragment is resumed, a call without force only sets playingWhenOut, so onResume
     * starts playback later.
     */
    private fun startPlayer(force: Boolean = false) {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && !force) {
            playingWhenOut = true
            return
        }
        playState = CardPlayHolder.PlayState.PLAY
        getViewModel().changePlayState(VoiceCardFeedViewModel.PlayState.PLAY)
    }

    private fun pausePlayer() {
        // A pause is recorded in playState first, so onPause and onResume see it, and is then
        // forwarded to the view model.
        playState = CardPlayHolder.PlayState.PAUSE
        getViewModel().changePlayState(VoiceCardFeedViewModel.PlayState.PAUSE)
    }

    /**
     * Created on first use; its RecyclerView is the one in the view at that moment.
     */
    private val swipeCallback: ItemTouchHelper.Callback by lazy {
        SwipeCallback(
            requireView().findViewById(R.id.voiceCardFeedItemRecyclerView)
        )
    }

    private fun getViewModel() = _viewModel

    override fun clearViewCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Finds each view by id once and keeps it in a map created on first use; when the view is
     * missing it returns null and caches nothing.
     */
    override fun getCachedView(layoutId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![layoutId]
        if (cachedView == null) {
            cachedView = view?.findViewById(layoutId) ?: return null
            viewCache!![layoutId] = cachedView
        }
        return cachedView
    }

    private companion object {
        /**
         * Counter value that means no swiped card is waiting for removal.
         */
        const val BASE_REMOVE_POSITION = -1
        /**
         * Milliseconds to wait after the last swipe before the queued cards are removed.
         */
        const val SWAP_CARD_DELAY = 300L
    }
}
