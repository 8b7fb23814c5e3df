/*
 * Shows a swipeable stack of recommended user cards and turns each swipe, detail-page action and
 * boost tap into view-model calls and tracking events. onCreateView builds the views, subscribes
 * to the view model's LiveData, shows the loading view and requests cards. Each loadState of 1 or
 * 3 rebuilds the adapter items from viewModel.cardInfos. Each dismissal removes the top entry from
 * both the view model and the adapter, so the two lists must stay in step. Dialogs are created on
 * first use and reused, and the match dialog is shown one user at a time through a dismiss chain.
 */
package com.galleza.shayla.card.recommend

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.buildLogMessage
import com.galleza.shayla.card.CardBoostClick
import com.galleza.shayla.card.CardDefaultRefreshClick
import com.galleza.shayla.card.CardDefaultShow
import com.galleza.shayla.card.CardGetBoostClick
import com.galleza.shayla.card.CardLike
import com.galleza.shayla.card.CardLikeLimit
import com.galleza.shayla.card.CardLoadingShow
import com.galleza.shayla.card.CardNope
import com.galleza.shayla.card.CardSuperLike
import com.galleza.shayla.card.CardSuperLikeShow
import com.galleza.shayla.card.bean.CardInfo
import com.galleza.shayla.card.dialog.BoostChargeDialog
import com.galleza.shayla.card.dialog.BoostingDialog
import com.galleza.shayla.card.dialog.CardMatchSucDialog
import com.galleza.shayla.card.dialog.SuperLikeChargeDialog
import com.galleza.shayla.card.track.CardClick
import com.galleza.shayla.card.view.BoostView
import com.galleza.shayla.card.view.CardDetailView
import com.galleza.shayla.card.view.CardLoadView
import com.galleza.shayla.card.viewmodel.CardRecommendViewModel
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.quavatro.ingkee.stackcard.StackCardsView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import app.crash.VisibilityListener
import i.i.c.f2.event.DismissHomeTabEvent
import i.i.c.f2.like.LikePriceStore
import i.i.c.f2.stack.StackCardAdapter
import i.i.c.h3.tips.BoostTips
import app.repository.loader.UserModelLoader
import app.media.ViewJobBinder
import sdk.base.core.context.GlobalContext
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import app.log.Logger
import app.base.lib.module.service.ServiceLocator
import app.base.lib.module.service.api.ActionCallback
import app.base.lib.module.service.api.RechargeService
import app.login.UserManager
import com.gyf.immersionbar.ImmersionBar
import com.opensource.svgaplayer.SVGACallback
import de.greenrobot.event.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Returns a new CardRecommendViewModel whatever modelClass is asked for; the unchecked cast holds
 * only because the fragment's viewModels delegate requests exactly that class.
 */
private class CardRecommendViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CardRecommendViewModel() as T
    }
}

class CardRecommendFragment : BaseFragment(), VisibilityListener,
    StackCardsView.OnCardSwipedListener {

    /**
     * The delegate scopes the model to the fragment, so it outlives the view; every observer below
     * is tied to viewLifecycleOwner instead.
     */
    private val viewModel: CardRecommendViewModel by viewModels { CardRecommendViewModelFactory() }
    /**
     * Stays null until initView runs, so calls made through ?. before then do nothing.
     */
    private var cardAdapter: StackCardAdapter? = null
    private lateinit var cardsView: StackCardsView
    private lateinit var cardDetailView: CardDetailView
    private lateinit var superLikeContainer: View
    private lateinit var boostView: BoostView
    /**
     * These three dialogs are created lazily on first use and then reused for every later show.
     */
    private var boostingDialog: BoostingDialog? = null
    private var boostChargeDialog: BoostChargeDialog? = null
    private var superLikeDialog: SuperLikeChargeDialog? = null
    private var svgaParser: SVGAParser? = null
    /**
     * True while a CardMatchSucDialog is on screen; it stops a second match dialog from stacking
     * on the first.
     */
    private var matchShowing = false

    /**
     * Appends one RecommendCardItem per view-model card info, in the view model's order, and then
     * always appends one RecommendEmptyItem, giving n+1 items in total; with two infos the list is
     * card, card, empty.
     */
    fun buildItems(items: MutableList<BaseCardItem>) {
        Logger.d("ZBD--build items info size = ${viewModel.cardInfos.size}")
        viewModel.cardInfos.forEach { info ->
            Logger.d("ZBD--build items info id = ${info.id}")
            items.add(RecommendCardItem(requireContext(), info).apply {
                // Opens the detail overlay; the callback passed to setCardUser moves the pager of
                // the stack's child at index 0 to the page index it receives.
                setOnShowDetailListener { cardUser, pos ->
                    CardClick().send()
                    EventBus.getDefault().post(DismissHomeTabEvent(true))
                    cardDetailView.visibility = View.VISIBLE
                    cardDetailView.setCardUser(cardUser, pos) {
                        val view = cardsView.getChildAt(0)
                        (view?.tag as? RecommendCardItem.ViewHolder)?.pager?.setCurrentItem(it)
                    }
                    cardDetailView.show()
                    activity?.let {
                        ImmersionBar.with(it).apply {
                            // Switches to light status-bar text while the detail overlay is shown;
                            // dismissEvent switches it back to dark.
                            statusBarDarkFont(false)
                            init()
                        }
                    }
                }
                // A null super-like count counts as 0. With a count of 2 the animation plays, and
                // its end removes the cover with code 4; with 0 the charge dialog opens with
                // source "matchcard".
                setOnSuperLikeListener { cardUser ->
                    val left = viewModel.leftSuperLikeTime.value ?: 0
                    if (left > 0) {
                        loadSuperLikeAnimation()
                    } else {
                        showSuperLikeDialog(cardUser, "matchcard")
                    }
                }
            })
        }
        // Checked before the empty item is appended, so the default-show event fires only when
        // neither the caller nor the view model supplied any card.
        if (items.isEmpty()) {
            CardDefaultShow().send()
        }
        // The refresh tap removes adapter index 0 and then calls showLoading, which hides the
        // stack and requests a new batch.
        items.add(RecommendEmptyItem(requireContext()) {
            CardDefaultRefreshClick().send()
            cardAdapter?.removeItem(0)
            showLoading()
        })
    }

    /**
     * Only an exact count of three triggers a fetch, and onCardDismiss calls this after each
     * removal. Six items (five cards plus the empty item) reach three after the third dismissal,
     * so the fetch starts while two cards are still waiting.
     */
    fun loadMoreCards() {
        if ((cardAdapter?.getCount() ?: 0) == 3) {
            Logger.d("ZBD---load next cards")
            viewModel.loadCards()
        }
    }

    fun logDisplayMetrics() {
        val display = DisplayMetrics()

        // The metric strings are only built, never written anywhere.
        val displayMetrics = resources.displayMetrics
        val density = displayMetrics.density
        val densityDPI = displayMetrics.densityDpi
        val xdpi = "xdpi=" + displayMetrics.xdpi + "; ydpi=" + displayMetrics.ydpi
        val densityDPIStr = "density=$density; densityDPI=$densityDPI"
        val screen = "screenWidth=" + displayMetrics.widthPixels + "; " +
                "screenHeight=" + displayMetrics.heightPixels
    }

    /**
     * Must run before startObserve and showLoading, because both use the lateinit views and the
     * adapter set up here.
     */
    fun initView(root: View) {
        svgaParser = SVGAParser(requireContext())

        cardDetailView = root.findViewById(R.id.card_detail_view)
        cardsView = root.findViewById(R.id.recommend_cards_view)
        cardsView.addOnCardSwipedListener(this)
        val adapter = StackCardAdapter()
        cardAdapter = adapter
        cardsView.setAdapter(adapter)
        // Event codes 1 and 2 are passed straight to removeCover, matching the nope and like
        // direction codes listed in onCardDismiss. Code 3 takes the super-like path with source
        // "userpage". After any code, the dark status-bar font that the detail overlay turned off
        // is restored.
        cardDetailView.dismissEvent = { event, info ->
            when (event) {
                1 -> {
                    Logger.d("ZBD---remove cover left --- ${info?.id}")
                    cardsView.removeCover(1)
                }
                2 -> {
                    cardsView.removeCover(2)
                }
                3 -> {
                    val left = viewModel.leftSuperLikeTime.value ?: 0
                    if (left > 0) {
                        loadSuperLikeAnimation()
                    } else {
                        showSuperLikeDialog(info, "userpage")
                    }
                }
            }
            activity?.let {
                ImmersionBar.with(it).apply {
                    statusBarDarkFont(true)
                    init()
                }
            }
        }

        boostView = root.findViewById(R.id.boost_view)
        // An exception anywhere in this block is caught and ignored, which leaves the boost view
        // without the touch handling set up below.
        try {
            ViewJobBinder.attach(boostView)
            // Works as a hand-made press state. DOWN dims the view to half alpha and returns true
            // so the gesture keeps its events. MOVE outside the bounds or CANCEL restores the
            // alpha and returns false. UP restores the alpha and opens a dialog only when the
            // finger lifts inside the view.
            boostView.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // When ClickGuard rejects the touch, returning false on DOWN means this
                        // listener gets no further events for the gesture, so nothing is dimmed or
                        // opened.
                        if (ClickGuard.guard(v)) {
                            false
                        } else {
                            val content = GlobalScope.launch(Dispatchers.Main) {
                                boostView.alpha = 0.5f
                            }
                            ViewJobBinder.bind(content, v)
                            true
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // Taken from the release coordinates before the coroutine starts. On a
                        // view 100 px wide, x = 120 or x = -5 counts as outside, so only the alpha
                        // is restored.
                        val outside = event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height
                        val content = GlobalScope.launch(Dispatchers.Main) {
                            boostView.alpha = 1f
                            if (outside) return@launch
                            // Boosting status chooses the dialog: a running boost shows the
                            // progress dialog, otherwise the purchase dialog opens. Its onBoost
                            // calls buyBoost, whose result comes back through mBoostErrCode.
                            if (boostView.isBoosting()) {
                                CardBoostClick("boosting").send()
                                if (boostingDialog == null) {
                                    boostingDialog = BoostingDialog(requireContext())
                                }
                                boostingDialog?.show()
                            } else {
                                CardBoostClick("boost").send()
                                if (boostChargeDialog == null) {
                                    boostChargeDialog = BoostChargeDialog(requireContext(), onBoost = { viewModel.buyBoost() })
                                }
                                boostChargeDialog?.show()
                            }
                        }
                        ViewJobBinder.bind(content, v)
                        true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                            boostView.alpha = 1f
                            false
                        } else {
                            true
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        boostView.alpha = 1f
                        false
                    }
                    else -> true
                }
            }
        } catch (e: Exception) {
        }

        // A tap here passes through ClickGuard and only logs; the container is mostly shown and
        // hidden by loadSuperLikeAnimation.
        superLikeContainer = root.findViewById(R.id.super_like_container)
        ViewJobBinder.attach(superLikeContainer)
        superLikeContainer.setOnClickListener { v ->
            if (!ClickGuard.guard(v)) {
                val content = GlobalScope.launch(Dispatchers.Main) {
                    Logger.d("zbd---click super like ")
                }
                ViewJobBinder.bind(content, v)
            }
        }
    }

    /**
     * Shows queued matches one at a time. Each dismissal clears the flag and calls this method
     * again, which takes the next user, until pollMatchedUser returns null. With two pending
     * matches, two dialogs appear in turn.
     */
    fun showMatchDialog() {
        if (matchShowing) return

        val matched = viewModel.pollMatchedUser()
        matched ?: return

        matchShowing = true
        CardMatchSucDialog(requireContext(), matched).apply {
            setOnDismissListener {
                matchShowing = false
                showMatchDialog()
            }
        }.show()
    }

    /**
     * Returns at once if the view is gone. Otherwise it decodes the asset on every call and plays
     * it once because of setLoops(1). Views are looked up again inside each callback, so a view
     * destroyed during decoding turns those calls into no-ops.
     */
    fun loadSuperLikeAnimation() {
        val svgaImage = view?.findViewById<SVGAImageView>(R.id.super_like_svga) ?: return
        svgaImage.setLoops(1)
        try {
            svgaParser?.decodeFromAssets("super_like.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    this@CardRecommendFragment.view?.findViewById<SVGAImageView>(R.id.super_like_svga)?.setVideoItem(videoItem)
                    this@CardRecommendFragment.view?.findViewById<LinearLayout>(R.id.super_like_container)?.visibility = View.VISIBLE
                    this@CardRecommendFragment.view?.findViewById<SVGAImageView>(R.id.super_like_svga)?.setCallback(object : SVGACallback {
                        override fun onStep(i: Int, d: Double) {}

                        override fun onFinished() {
                            this@CardRecommendFragment.view?.findViewById<LinearLayout>(R.id.super_like_container)?.visibility = View.GONE
                            // Code 4 is the super-like direction in onCardDismiss, so the finished
                            // animation sends the top card away as a super like.
                            cardsView.removeCover(4)
                        }

                        override fun onRepeat() {}

                        override fun onPause() {}
                    })
                    this@CardRecommendFragment.view?.findViewById<SVGAImageView>(R.id.super_like_svga)?.startAnimation()
                }

                // A decode error does nothing, so neither the container nor the cover changes.
                override fun onError() {

                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The reused dialog gets the source and user again on every call, because it is built once. A
     * successful purchase plays the super-like animation through sucEvent.
     */
    fun showSuperLikeDialog(cardUserInfo: CardInfo.CardUserInfo?, from: String) {
        if (superLikeDialog == null) {
            superLikeDialog = SuperLikeChargeDialog(requireContext(), sucEvent = { loadSuperLikeAnimation() })
        }
        superLikeDialog?.setAvatarKey(from)
        superLikeDialog?.initView(cardUserInfo)
        superLikeDialog?.show()
        CardSuperLike(from, "popup").send()
        CardSuperLikeShow(from).send()
    }

    /**
     * Hides the stack, fills the loading view with the current user's portrait and asks for cards.
     * Each call registers another observer on the user model, bound to the view lifecycle.
     */
    fun showLoading() {
        cardsView.visibility = View.GONE

        val userModel = UserModelRepositoryGlue.forUid(UserManager.ins().uid)
        UserModelLoader.observe(userModel, viewLifecycleOwner, Observer<UserModelWrapper> {
            val user = it?.user
            if (user != null) {
                val loadView = requireView().findViewById<CardLoadView>(R.id.card_load_view)
                loadView.loadPortrait(user.portrait)
            } else {
                Logger.f(buildLogMessage("UserPageFragment: userModel is null"))
            }
        })

        CardLoadingShow().send()
        val loadView = cardsView.rootView?.findViewById<CardLoadView>(R.id.card_load_view)
        loadView?.show()

        viewModel.loadCards()
    }

    /**
     * Other loadState values are ignored. State 1 also swaps the loading view for the stack, while
     * state 3 only refreshes the items and notifies the adapter.
     */
    fun startObserve() {
        viewModel.loadState.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                1 -> {
                    showCards()
                    val items = mutableListOf<BaseCardItem>()
                    buildItems(items)
                    cardAdapter?.setItems(items)
                }
                3 -> {
                    val items = mutableListOf<BaseCardItem>()
                    buildItems(items)
                    cardAdapter?.setItems(items)
                    cardAdapter?.notifyDataSetChanged()
                }
            }
        })
        viewModel.onMatchUser.observe(viewLifecycleOwner, Observer {
            if (it) {
                showMatchDialog()
            }
        })
        viewModel.onSuperLike.observe(viewLifecycleOwner, Observer { })
        // A count of 0 or less freezes the adapter: 0 gives frozen true, 1 gives frozen false. A
        // full notify follows so the visible cards redraw.
        viewModel.leftLikeTime.observe(viewLifecycleOwner, Observer { time ->
            cardAdapter?.setFrozen(time!! <= 0)
            cardAdapter?.notifyDataSetChanged() // Force refresh
        })
        viewModel.leftSuperLikeTime.observe(viewLifecycleOwner, Observer { time ->
            cardAdapter?.setLocked(time!! <= 0)
        })
        // 13018 opens the recharge screen priced at the boost price, and its action callback calls
        // buyBoost again. 0 and every other code are only tracked.
        viewModel.mBoostErrCode.observe(viewLifecycleOwner, Observer {
            when (it) {
                13018 -> {
                    CardGetBoostClick("no_coin").send()
                    val service = ServiceLocator.get(RechargeService::class.java)
                    service.showRecharge(
                            requireContext(),
                            "boost",
                            "no_money",
                            LikePriceStore.getBoostPrice().toInt(),
                            "boost",
                            BoostTips(GlobalContext.getString(R.string.boosting_monery_txt, LikePriceStore.getBoostPrice())),
                            object : ActionCallback {
                                override fun onAction() {
                                    viewModel.buyBoost()
                                }
                            })

                }
                0 -> {
                    CardGetBoostClick("success").send()
                }
                else -> {
                    CardGetBoostClick("other").send()
                }
            }
        })
        // Sends each countdown tick to the boost view and, only while it is on screen, to the
        // boosting dialog.
        viewModel.onBoostCountDown { id, leftBoost ->
            view?.findViewById<BoostView>(R.id.boost_view)?.updateProgress(id, leftBoost.toLong())
            if (boostingDialog != null && boostingDialog!!.isShowing) {
                boostingDialog?.updateProgress(id, leftBoost.toLong())
            }
        }
    }

    fun showCards() {
        cardsView.visibility = View.VISIBLE
        view?.findViewById<CardLoadView>(R.id.card_load_view)?.hide()
    }

    /**
     * Fades one overlay per direction: 1 the age text, 2 the level icon, 4 the chat button, and
     * the last only when not dragged by touch. For example, direction 2 at progress 0.4 sets the
     * level icon to 0.4 and hides the other two. A progress of 0 or less hides all three.
     */
    override fun onCardScrolled(view: View?, progress: Float, direction: Int, byTouch: Boolean) {
        (view?.tag as? RecommendCardItem.ViewHolder)?.run {
            if (progress > 0) {
                when (direction) {
                    1 -> {
                        ageText?.alpha = progress
                        levelIcon?.alpha = 0f
                        chatButton?.alpha = 0f
                    }
                    2 -> {
                        ageText?.alpha = 0f
                        levelIcon?.alpha = progress
                        chatButton?.alpha = 0f
                        // The toast fires only when a like drag reaches exactly full progress
                        // while the like count is 0 or below.
                        if (progress == 1f) {
                            if ((viewModel.leftLikeTime.value ?: 0) <= 0) {
                                ToastUtil.show(GlobalContext.getString(R.string.like_over_toast))
                            }
                        }
                    }
                    4 -> {
                        ageText?.alpha = 0f
                        levelIcon?.alpha = 0f
                        if (!byTouch) {
                            chatButton?.alpha = progress
                        }
                    }
                }
            } else {
                ageText?.alpha = 0f
                levelIcon?.alpha = 0f
                chatButton?.alpha = 0f
            }
        }
    }

    /**
     * removeTopData runs before the adapter removal so that the view model's list and the adapter
     * items stay aligned index for index.
     */
    override fun onCardDismiss(direction: Int, byTouch: Boolean) {
        viewModel.removeTopData()
        val cardItem = cardAdapter?.removeItem(0)
        val nextItem = cardAdapter?.getItem(0)
        if (nextItem is RecommendEmptyItem) {
            CardDefaultShow().send()
        }
        if (cardItem is RecommendCardItem) {
            cardItem.userInfo?.run {
                Logger.d("ZBD---card dismiss --- ${cardItem.userInfo?.id}")
                // A null id falls back to 0 here and in the calls below.
                viewModel.dismissCard(cardItem.userInfo?.id ?: 0)
            }
            val source = "matchcard"
            val userId = cardItem.userInfo?.id ?: 0
            val pos = cardItem.userInfo?.pos ?: ""
            // 1: nope, 2: like, 4: super like
            when (direction) {
                1 -> {
                    // Dismissals not made by touch are reported with source "userpage" instead of
                    // "matchcard".
                    CardNope(if (byTouch) { source } else { "userpage" }).send()
                    viewModel.unLike(userId, pos)
                }
                2 -> {
                    val times = viewModel.leftLikeTime.value ?: 0
                    // A count of 1 or less means this like uses up the last one, so the limit
                    // event is sent before the like itself.
                    if (times <= 1) {
                        CardLikeLimit().send()
                    }
                    CardLike(if (byTouch) { source } else { "userpage" }).send()
                    viewModel.like(userId, pos)
                }
                4 -> {
                    viewModel.superLike(userId, pos, if (byTouch) { source } else { "userpage" })
                }
            }
        }
        // Runs after every dismissal, including one that removes the empty item.
        loadMoreCards()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Order matters: initView creates the adapter and views that startObserve and showLoading
        // depend on, and the remaining loads fill the like counts and boost progress that the
        // observers react to.
        val view = inflater.inflate(R.layout.card_recommend_fragment, container, false)
        initView(view)
        startObserve()

        showLoading()
        viewModel.loadLeftLikeTime()
        viewModel.loadBoostTimeProgress()
        logDisplayMetrics()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches this fragment from the stack view, and the super-like dialog is marked
        // destroyed because it outlives the view in its field.
        cardsView.removeOnCardSwipedListener(this)
        superLikeDialog?.markDestroyed()
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            ImmersionBar.with(it).apply {
                statusBarDarkFont(true)
                init()
            }
        }
        // If the detail overlay was still open when the fragment paused, the event that hides the
        // home tabs is posted again.
        if (cardDetailView.visibility == View.VISIBLE) {
            EventBus.getDefault().post(DismissHomeTabEvent(true))
        }
    }
}
