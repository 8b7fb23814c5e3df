/*
 * Shows one user's card as a full-screen detail panel: a photo banner with a thumbnail strip,
 * name, country, age badge, bio and hobby chips, plus close, like and super-like buttons. The
 * panel is its own LifecycleOwner, so the CardDetailViewModel LiveData observers added in init
 * only deliver while it is attached to a window. A caller calls setCardUser, which runs
 * bindUserInfo; that fills the fields from the bean, asks the view model for hobbies and card
 * info, and rebuilds the album banner. show() runs the entrance animations and dismiss() the exit
 * ones. The end of the exit slide on the photo container hides the view and reports through
 * dismissEvent.
 */
package com.galleza.shayla.card.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.InputFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import modules.base.common.text.filter.MaxLengthFilter as MaxWordCountFilter
import app.login.LoginManager
import lib.common.core.utils.ui.screen.ScreenUtils
import app.util.ResourceUtil
import i.i.c.f2.event.DismissHomeTabEvent
import app.profile.ProfileBadges.buildGenderSpan
import app.profile.ProfileBadges.getAgeIconRes
import app.profile.ProfileBadges.getAgeLabel
import app.profile.ProfileBadges.getGenderBackground
import app.viewmodel.ViewModelHelper
import app.media.prepareTouch
import com.galleza.shayla.R
import com.galleza.shayla.adapter.AlbumSmallAdapter
import com.galleza.shayla.bean.HobbyBean
import com.galleza.shayla.card.bean.CardInfo
import com.galleza.shayla.card.dialog.BigPicDialog
import com.galleza.shayla.card.viewmodel.CardDetailViewModel
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.dpToPxFloat
import com.galleza.shayla.view.CardBannerView
import com.quavatro.ingkee.CountryInfoManager
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import kotlinx.android.synthetic.main.card_view_detail.view.*

/**
 * 卡片详情
 */
class CardDetailView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr), LifecycleOwner {

    // Vertical space kept free of the photo; it is subtracted from the screen height to get
    // picBaseHeight.
    private val reservedHeight = dpToPx(165)
    // Computed once at construction, so a photo-height ratio of 1 means the screen height minus
    // 165dp as measured then.
    private val picBaseHeight = ScreenUtils.getScreenHeight(context) - reservedHeight
    // Narrow width ratio for the photo container. With a 1080px-wide screen at density 3, 46dp is
    // 138px, so the ratio is 942 / 1080 ≈ 0.872.
    private val minPicRatio = (ScreenUtils.getScreenWidth(ResourceUtil.getAppContext()) - dpToPx(46))
            .toFloat() / ScreenUtils.getScreenWidth(ResourceUtil.getAppContext())

    // Obtained through ViewModelHelper with the application object rather than an activity or
    // fragment; every use below goes through a null-safe call.
    private val viewModel = ViewModelHelper.of(ResourceUtil.getApplication())
            .get(CardDetailViewModel::class.java)

    // Drives the observers registered in observeViewModel; its state is set from
    // onAttachedToWindow and onDetachedFromWindow.
    private val lifecycleRegistry = LifecycleRegistry(this)
    // Called when the hide slide of the photo container ends, with dismissClickType and the bean
    // last passed to setCardUser.
    var dismissEvent: ((Int, CardInfo.CardUserInfo?) -> Unit)? = null
    // Receives the album URL of the banner page just selected, or an empty string when the adapter
    // has none for that index.
    var changePicEvent: ((String) -> Unit)? = null
    // Kept only so it can be handed back through dismissEvent.
    private var userInfo: CardInfo.CardUserInfo? = null

    // 1 手动dismiss 0 自动取消
    var dismissClickType: Int = 0

    // Compared with the logged-in uid to pick the empty-bio and empty-hobby tips shown on the
    // user's own card.
    var cardUserId: Int = 0

    // recyclerView
    private var position: Int = 0
    // Set by setCardUser; told the new index whenever the banner page or a thumbnail changes.
    private var selectPositionListener: ((Int) -> Unit)? = null

    // Created in initViews; holds the thumbnail list and its selected index.
    var mAdapter: AlbumSmallAdapter? = null

    // Portrait at index 0 followed by the album URLs, nulls included; nulls become empty strings
    // only when handed to the adapter or banner.
    var mData = mutableListOf<String?>()

    // Lets the view itself be passed as the owner to LiveData.observe.
    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    // The layout must be inflated first, because observeViewModel and initViews reach views
    // through the synthetic properties. Observers added here stay idle until onAttachedToWindow
    // marks the lifecycle RESUMED.
    init {
        View.inflate(context, R.layout.card_view_detail, this)

        observeViewModel()

        initViews()
    }

    // Sets the photo container height to picBaseHeight times ratio, never below 300dp. With
    // picBaseHeight 2000px, ratio 0.3 and density 3, 600px is under 900px, so the height becomes
    // 900px.
    private fun setPicHeightRatio(ratio: Float) {
        val cardPicContainer = findViewById<FrameLayout>(R.id.user_pic_container)
        val layoutParams = cardPicContainer.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = if ((picBaseHeight * ratio).toInt() < dpToPx(300)) {
            dpToPx(300)
        } else {
            (picBaseHeight * ratio).toInt()
        }
        cardPicContainer.layoutParams = layoutParams
    }

    // Sets the photo container width to screen width times ratio, with no lower bound.
    private fun setPicWidthRatio(ratio: Float) {
        val cardPicContainer = findViewById<FrameLayout>(R.id.user_pic_container)
        val layoutParams = cardPicContainer.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = (ScreenUtils.getScreenWidth(ResourceUtil.getAppContext()) * ratio).toInt()
        cardPicContainer.layoutParams = layoutParams
    }

    // Animates the photo width over 300ms: from minPicRatio to full width on show, from full width
    // back to minPicRatio on hide.
    fun animatePicRatio(isShow: Boolean) {
        val startRatio = if (isShow) minPicRatio else 1f
        val endRatio = if (startRatio < 1f) 1f else minPicRatio

        val valueAnimator = ValueAnimator.ofFloat(startRatio, endRatio)
        valueAnimator.duration = 300
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.addUpdateListener { animation: ValueAnimator ->
            val value: Float = animation.animatedValue as Float
            setPicWidthRatio(value)
        }
        valueAnimator.start()
    }

    // Fades the thumbnail strip in or out over 300ms; fillAfter keeps the final alpha. Visibility
    // is switched as soon as the fade starts, not when it ends.
    fun animateSmallAlbum(isShow: Boolean) {
        val animation: AlphaAnimation = if (isShow) {
            AlphaAnimation(0f, 1f)
        } else {
            AlphaAnimation(1f, 0f)
        }
        animation.interpolator = LinearInterpolator()
        animation.duration = 300
        animation.fillAfter = true
        findViewById<RecyclerView>(R.id.small_album_recyclerview).animation = animation
        findViewById<RecyclerView>(R.id.small_album_recyclerview).startAnimation(animation)
        findViewById<RecyclerView>(R.id.small_album_recyclerview).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * show Super Like button
     */
    fun showSuperLikeButton() {
        // Slides the super-like button up from 140dp below its place, with an overshoot at the
        // end.
        val btnSuperLike: ImageView = findViewById(R.id.btn_super_like)
        val animation = TranslateAnimation(
                0f, 0f, dpToPxFloat(140f), 0f)
        animation.duration = 300
        animation.interpolator = OvershootInterpolator()
        btnSuperLike.animation = animation
        btnSuperLike.startAnimation(animation)
        btnSuperLike.visibility = View.VISIBLE
    }

    // Moves the info scroll panel 400dp vertically over 300ms: up into place on show, down out of
    // place on hide. Visibility is set at the start of the move.
    fun animateUserInfo(isShow: Boolean) {
        val animation = if (isShow) {
            TranslateAnimation(
                    0f,
                    0f,
                    dpToPx(400).toFloat(), 0f)
        } else {
            TranslateAnimation(
                    0f,
                    0f,
                    0f,
                    dpToPx(400).toFloat())
        }
        animation.duration = 300
        animation.interpolator = LinearInterpolator()
        findViewById<NestedScrollView>(R.id.user_card_info_container).animation = animation
        findViewById<NestedScrollView>(R.id.user_card_info_container).startAnimation(animation)
        findViewById<NestedScrollView>(R.id.user_card_info_container).visibility =
                if (isShow) View.VISIBLE else View.GONE
    }

    // Entrance sequence. All five animations start together and each lasts 300ms, so the order
    // here only sets the start order.
    fun show() {
        animateCloseIn()
        animateLikeIn()
        showSuperLikeButton()
        animateUserInfo(true)
        animatePicContainer(true)
    }

    // Registers two observers. Card info writes local time, an icon chosen by passing the local
    // time to getAgeIconRes, and "city country" into user_local. That text replaces the country
    // name bindUserInfo put there, because the card-info request is sent after it. Hobbies arrive
    // as a pair whose second value says whether there is anything to show.
    @SuppressLint("SetTextI18n")
    fun observeViewModel() {
        viewModel?.let {
            it.mUserInfoModel.observe(this, Observer { userInfoBean ->
                tv_local_time.text = userInfoBean?.mLocalTime.orEmpty()
                if (!userInfoBean?.mLocalTime.isNullOrEmpty()) {
                    val localTime = userInfoBean?.mLocalTime!!
                    iv_local_time.setImageResource(getAgeIconRes(localTime))
                }
                user_local.text = "${userInfoBean?.city} ${userInfoBean?.country}"
            })

            // When second is true, first must be non-null, because it is dereferenced with !!.
            // Otherwise the tip text depends on whether the card belongs to the logged-in user.
            it.mUserHobbyModel.observe(this, Observer { userHobbyPair ->
                if (userHobbyPair.second) {
                    // 展示模式
                    empty_hobby_tips.visibility = View.GONE
                    renderHobbies(userHobbyPair.first!!.mHobbyList)
                } else {
                    empty_hobby_tips.visibility = View.VISIBLE
                    empty_hobby_tips.text = if (cardUserId == LoginManager.getInstance().uid) {
                        ResourceUtil.getString(R.string.card_detail_empty_hobby_tips2)
                    } else {
                        ResourceUtil.getString(R.string.card_detail_empty_description_tips1)
                    }
                }
            })
        }
    }

    // The thumbnail adapter is fed from mData and the banner from albumItems. bindUserInfo always
    // passes mData, so both show the same list. Each call replaces the banner with a new
    // CardBannerView.
    fun showAlbums(albumItems: MutableList<String?>) {
        mAdapter?.setAlbumsWithSelection(mData.map { it ?: "" }, position)
        user_pic_container.removeAllViews()
        user_pic_container.visibility = View.VISIBLE
        small_album_recyclerview.visibility = View.VISIBLE
        // Page-change callback: keeps the thumbnail strip, adapter selection, position listener
        // and changePicEvent in step with the banner. The click callback opens the tapped URL in
        // BigPicDialog.
        val cardBannerView = CardBannerView(this.context, null, { index ->
            user_pic_container.clearAnimation()
            small_album_recyclerview.smoothScrollToPosition(index)
            mAdapter?.setSelectedPosition(index)
            selectPositionListener?.invoke(index)
            changePicEvent?.invoke(mAdapter?.getAlbumAt(index) ?: "")

        }, { index, url ->
            val dialog = BigPicDialog(context, url)
            dialog.show()
        })
        user_pic_container.addView(cardBannerView)
        cardBannerView.setAlbumBannerModels(albumItems.map { it ?: "" })
        // Starting position is applied only for a non-empty list and a non-negative index;
        // otherwise the banner keeps its own start.
        if (albumItems.isNotEmpty() && position >= 0) {
            cardBannerView.setFakePosition(position)
            small_album_recyclerview.smoothScrollToPosition(position)
        }
    }

    // Stops any view animation still running on the buttons, info panel, thumbnails and photo
    // container.
    private fun clearAnimations() {
        btn_like.clearAnimation()
        btn_close.clearAnimation()
        btn_super_like.clearAnimation()
        user_card_info_container.clearAnimation()
        small_album_recyclerview.clearAnimation()
        user_pic_container.clearAnimation()
    }

    // Sets the type to 1 before dismissing, so dismissEvent reports a manual close rather than the
    // default 0.
    fun onDismissClick() {
        dismissClickType = 1
        dismiss()
    }

    // Slides the close button 140dp to the left and marks it GONE at once.
    fun hideCloseButton() {
        val animation = TranslateAnimation(0f, dpToPxFloat(-140f), 0f, 0f)
        animation.duration = 300
        animation.interpolator = LinearInterpolator()
        btn_close.animation = animation
        btn_close.startAnimation(animation)
        btn_close.visibility = View.GONE
    }

    // Slides the like button 140dp to the right and marks it GONE at once.
    fun hideLikeButton() {
        val animation = TranslateAnimation(0f, dpToPxFloat(140f), 0f, 0f)
        animation.duration = 300
        animation.interpolator = LinearInterpolator()
        btn_like.animation = animation
        btn_like.startAnimation(animation)
        btn_like.visibility = View.GONE
    }

    // Slides the super-like button 140dp down and marks it GONE at once.
    fun hideSuperLikeButton() {
        val animation = TranslateAnimation(0f, 0f, 0f, dpToPxFloat(140f))
        animation.duration = 300
        animation.interpolator = LinearInterpolator()
        btn_super_like.animation = animation
        btn_super_like.startAnimation(animation)
        btn_super_like.visibility = View.GONE
    }

    /**
     * 隐藏全部
     */
    fun dismiss() {
        // Exit sequence. Hiding the view and calling dismissEvent happen later, when
        // animatePicContainer(false) finishes its slide. DismissHomeTabEvent(false) is posted on
        // the greenrobot EventBus right away, without waiting for the animations.
        hideSuperLikeButton()
        hideCloseButton()
        hideLikeButton()
        animateUserInfo(false)
        animatePicContainer(false)
        de.greenrobot.event.EventBus.getDefault().post(DismissHomeTabEvent(false))
    }

    // Builds one 25dp-high, single-line, bold, centred chip that ellipsizes at the end. The
    // HobbyBean is stored in the tag so the bean can be read back from the view.
    fun createHobbyView(hobby: HobbyBean): TextView {
        return TextView(context).apply {
            text = hobby.name
            setBackgroundResource(R.drawable.bg_rect_8)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.parseColor("#222222"))
            gravity = Gravity.CENTER
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            filters = arrayOf<InputFilter>(MaxWordCountFilter(MAX_WORD_COUNT))
            setPadding(dpToPx(17), dpToPx(0), dpToPx(17), dpToPx(0))

            val lparam = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(25)
            )
            tag = hobby
            layoutParams = lparam
        }
    }

    // Moving to RESUMED makes the observers active, so they receive the latest LiveData values,
    // including any set before attach.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.markState(Lifecycle.State.RESUMED)
    }

    // DESTROYED removes the observers added in init, and init does not run again. Running
    // animations are cleared before the superclass detaches.
    override fun onDetachedFromWindow() {
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
        clearAnimations()
        super.onDetachedFromWindow()
    }

    /**
     * 请求用户卡片信息
     */
    @SuppressLint("SetTextI18n")
    fun requestUserCardInfo(uid: Int) {
        // Result comes back through mUserInfoModel to the observer set up in observeViewModel.
        viewModel?.getUserCardInfo(uid)
    }

    /**
     * 请求用户兴趣爱好
     */
    fun requestUserHobby(uid: Int) {
        // Result comes back through mUserHobbyModel; used only when the bean carries no interests.
        viewModel?.getUserHobby(uid)
    }

    // Fills the text fields from the bean, then sends the card-info request. The album part below
    // runs even for a null bean: mData then holds a single null, which the banner receives as one
    // empty string.
    fun bindUserInfo(info: CardInfo.CardUserInfo?) {
        info?.let {
            if (!it.interests.isNullOrEmpty()) { //接口返回了hobby数据
                renderHobbies(it.interests!!)
            } else {
                requestUserHobby(it.id) //否则拉数据
            }

            user_nick.text = it.nick

            // The flag and country name change only when the country code matches an entry; a null
            // code is looked up as an empty string.
            CountryInfoManager.findByCountryCode(info.country_code ?: "")?.apply {
                user_local.text = countryName
                user_country_flag.setImageURI(flagUrl)
            }

            tv_bio.text = if (it.description.isNullOrEmpty()) {
                if (cardUserId == LoginManager.getInstance().uid) {
                    ResourceUtil.getString(R.string.card_detail_empty_description_tips2)
                } else {
                    ResourceUtil.getString(R.string.card_detail_empty_description_tips1)
                }
            } else {
                info.description
            }

            // Age label is built from the birth value and combined with gender into a styled span
            // on a gender-dependent background.
            val age = getAgeLabel(birth = info.birth)
            user_age.text = buildGenderSpan(context, info.gender, age)
            user_age.background = getGenderBackground(info.gender)

            requestUserCardInfo(it.id)
        }

        // Example: portrait "p" and albums ["a", "b"] give mData ["p", "a", "b"]. With no albums,
        // mData is just ["p"]. Both branches end in showAlbums.
        val albums = info?.albums
        mData.clear()
        mData.add(0, info?.portrait)
        if (albums.isNullOrEmpty()) {
            showAlbums(mData)
        } else {
            for (i in albums.indices) {
                mData.add(albums[i])
            }
            showAlbums(mData)
        }

    }

    //加载卡片用户
    fun setCardUser(bean: CardInfo.CardUserInfo?, onStart: Int, onSelectPosition: (Int) -> Unit) {
        // A null bean is ignored, so the previous user, position and listener stay in place.
        if (bean == null) return
        userInfo = bean
        // Starting banner index, used by showAlbums once bindUserInfo runs.
        position = onStart
        selectPositionListener = onSelectPosition
        cardUserId = bean.id
        bindUserInfo(bean)
    }

    // Sets chip spacing and the horizontal thumbnail list. A thumbnail tap moves the banner only
    // when the banner is the container's first child.
    fun initViews() {
        hobby_container.setHorizontalSpacing(dpToPxFloat(5f))
        hobby_container.setVerticalSpacing(dpToPxFloat(9f))

        small_album_recyclerview.layoutManager = SafeLinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
        mAdapter = AlbumSmallAdapter(this.context) { pos, view ->
            if (user_pic_container.childCount > 0 && user_pic_container.getChildAt(0) is CardBannerView) {
                val cardBannerView = user_pic_container.getChildAt(0) as CardBannerView
                cardBannerView.setFakePosition(pos)
                selectPositionListener?.invoke(pos)
            }
        }
        small_album_recyclerview.adapter = mAdapter

        // Each button is wired in its own try block, so an exception for one leaves the others
        // with their touch listeners.
        try {
            prepareTouch(btn_close)
            btn_close.setOnTouchListener(BtnCloseTouchListener(btn_close, this))
        } catch (e: Exception) {
        }
        try {
            prepareTouch(btn_super_like)
            btn_super_like.setOnTouchListener(BtnSuperLikeTouchListener(btn_super_like, this))
        } catch (e: Exception) {
        }
        try {
            prepareTouch(btn_like)
            btn_like.setOnTouchListener(BtnLikeTouchListener(btn_like, this))
        } catch (e: Exception) {
        }
        try {
            prepareTouch(icon_close)
            icon_close.setOnTouchListener(IconCloseTouchListener(icon_close, this))
        } catch (e: Exception) {
        }
        try {
            prepareTouch(iv_warn)
            iv_warn.setOnTouchListener(CardUserMoreTouchListener(iv_warn, this))
        } catch (e: Exception) {
        }

    }

    // Clears the container first, so calling it again from the observer or from bindUserInfo
    // replaces the chips rather than adding more.
    private fun renderHobbies(hobbyList: List<HobbyBean>) {
        hobby_container.removeAllViews()
        val size = hobbyList.size
        for (i in 0 until size) {
            val hobbyView = createHobbyView(hobbyList[i])
            hobbyView.isSelected = true
            hobby_container.addView(hobbyView)
        }
    }

    // Photo container exit or entrance: a 100dp slide through animateViewSlide, plus the height,
    // width and thumbnail-fade animations, all over 300ms.
    fun animatePicContainer(isShow: Boolean) {
        if (isShow) {
            animateViewSlide(user_pic_container, dpToPx(100), 0, isShow)
        } else {
            animateViewSlide(user_pic_container, 0, dpToPx(100), isShow)
        }
        animatePicHeight(isShow)
        animateSmallAlbum(isShow)
    }

    // The close button flies in from 140dp to the left while turning 0 to 90 degrees about its
    // centre. AnimationSet(true) makes both parts share the overshoot interpolator.
    fun animateCloseIn() {
        val rotateAnimation = RotateAnimation(
                0f,
                90f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        )
        rotateAnimation.duration = 300
        rotateAnimation.repeatCount = 0

        val translateAnimation = TranslateAnimation(
                dpToPx(-140).toFloat(), 0f, 0f, 0f
        )
        translateAnimation.duration = 300

        val animationSet = AnimationSet(true)
        animationSet.addAnimation(rotateAnimation)
        animationSet.addAnimation(translateAnimation)
        animationSet.interpolator = OvershootInterpolator()

        btn_close.animation = animationSet
        btn_close.startAnimation(animationSet)
        btn_close.visibility = View.VISIBLE
    }

    // The like button flies in from 140dp to the right while turning from 90 back to 0 degrees.
    fun animateLikeIn() {
        val rotateAnimation = RotateAnimation(
                90f,
                0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        )
        rotateAnimation.duration = 300
        rotateAnimation.repeatCount = 0

        val translateAnimation = TranslateAnimation(
                dpToPx(140).toFloat(), 0f, 0f, 0f
        )
        translateAnimation.duration = 300

        val animationSet = AnimationSet(true)
        animationSet.addAnimation(rotateAnimation)
        animationSet.addAnimation(translateAnimation)
        animationSet.interpolator = OvershootInterpolator()

        btn_like.animation = animationSet
        btn_like.startAnimation(animationSet)
        btn_like.visibility = View.VISIBLE
    }

    fun animatePicHeight(isShow: Boolean) {
        // Ratio that gives exactly 300dp. With a 2400px screen at density 3, the base is 2400 −
        // 495 = 1905px and 900 / 1905 ≈ 0.472.
        val minRatio: Float = dpToPx(300).toFloat() / (ScreenUtils.getScreenHeight(context) - reservedHeight)
        val startRatio = if (isShow) 1f else minRatio
        // On show the start is 1, which is not below 0.9, so the height goes from full to about
        // 0.472. On hide it goes from about 0.472 up to 1. The 300dp floor in setPicHeightRatio
        // keeps the short end at 300dp.
        val endRatio = if (startRatio < 0.9f) 1f else minRatio

        val valueAnimator = ValueAnimator.ofFloat(startRatio, endRatio)
        valueAnimator.duration = 300
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.addUpdateListener { animation: ValueAnimator ->
            val value: Float = animation.animatedValue as Float
            setPicHeightRatio(value)
        }
        valueAnimator.start()

        // Width runs alongside the height, in the opposite direction: on show it widens from
        // minPicRatio to 1.
        animatePicRatio(isShow)
    }

    // Each animated value goes to SlideUpdateListener for the given view.
    fun animateViewSlide(view: View, start: Int, end: Int, isShow: Boolean) {
        val valueAnimator = ValueAnimator.ofFloat(start.toFloat(), end.toFloat())
        valueAnimator.duration = 300
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.addUpdateListener(SlideUpdateListener(view))
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Showing ends by revealing the top and bottom views. Hiding ends by clearing
            // animations, setting this whole view to GONE and calling dismissEvent, which makes
            // this the point where a dismiss completes.
            override fun onAnimationEnd(animation: Animator) {
                if (isShow) {
                    view_top.visibility = View.VISIBLE
                    view_bottom.visibility = View.VISIBLE
                } else {
                    // 关闭动画
                    clearAnimations()
                    this@CardDetailView.visibility = View.GONE
                    dismissEvent?.invoke(dismissClickType, userInfo)
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        valueAnimator.start()
        // On hide the top and bottom views are removed straight away, while the slide is still
        // running.
        if (!isShow) {
            view_top.visibility = View.GONE
            view_bottom.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Limit handed to the text filter on each hobby chip.
         */
        const val MAX_WORD_COUNT: Int = 8
    }
}
