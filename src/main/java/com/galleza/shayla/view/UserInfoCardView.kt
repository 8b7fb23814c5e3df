/*
 * Shows one user's profile card: nickname, country, gender and age badge, bio, hobby chips, online
 * and local-time status, and a photo banner whose height follows the scroll ratio. bindUser stores
 * the uid and observes the cached user model, and each model it gets goes through bindUserModel.
 * That method fills the static fields, starts the hobby and card-info requests, and observes the
 * album to rebuild mData and the banner. The view is its own LifecycleOwner, driven by window
 * attachment, so these observations follow it. The more menu acts on currentUid, so bindUser must
 * run before report, block or delete can target a real user.
 */
package com.galleza.shayla.view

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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.toast.ToastUtil
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.device.isRtl
import app.log.Logger
import modules.base.common.text.filter.MaxLengthFilter
import app.login.UserManager
import app.api.BlacklistApi
import app.api.FriendService
import app.api.UserInfoApi
import app.api.UserProfileApi
import app.profile.ProfileBadges
import app.profile.getAge
import app.repository.loader.UserModelLoader
import app.media.ViewJobBinder
import com.galleza.shayla.R
import com.galleza.shayla.bean.HobbyBean
import com.galleza.shayla.dialog.ReportDialog
import com.galleza.shayla.http.ApiUserBlackParam
import com.galleza.shayla.http.ApiUserDeleteParam
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.toLogMessage
import com.galleza.shayla.track.UserProfileBlockClick
import com.galleza.shayla.track.UserProfileDeleteClick
import com.galleza.shayla.track.UserProfilePictureVisit
import com.galleza.shayla.track.UserProfileReportClick
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.dpToPxFloat
import com.galleza.shayla.util.req
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.CountryInfoManager
import com.quavatro.ingkee.common.widget.view.FlowLayout
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserInfoCardView @JvmOverloads constructor(
    context: Context, attr: AttributeSet, defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr), LifecycleOwner {
    /**
     * Passed to ReportDialog as the room context of a report. Callers set it, and it is an empty
     * string until they do.
     */
    var liveId = ""
    /**
     * Starts in INITIALIZED and is moved only by onAttachedToWindow and onDetachedFromWindow. It
     * is handed as owner to the user-model and album observations.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Stays -1 until bindUser receives a positive uid. Every more-menu action (report, block,
     * delete friend) sends this value, not the uid of the bound entity.
     */
    private var currentUid = -1
    /**
     * Album list shared by the album observer and setupAlbumBanner. Slot 0 is always the portrait,
     * and album URLs follow it.
     */
    var mData: MutableList<String?> = ArrayList()
    /**
     * Invoked after a successful block or friend removal so the host can close the card.
     */
    var closeClick: (() -> Unit)? = null

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    /**
     * Only the value 1 shows the online label. Any other value hides it, including the 0 that
     * callers use when the response data is null.
     */
    private fun setOnlineVisible(online: Int) = findViewById<TextView>(R.id.tv_online).run {
        visibility = when (online) {
            1 -> View.VISIBLE
            else -> View.GONE
        }
    }

    init {
        inflate(context, R.layout.layout_user_profile_page, this)
        initView()
    }

    /**
     * Builds one hobby chip that is 25dp tall, wraps its content in width and uses 17dp side
     * padding. The bean is kept as the tag so code holding the view can get the HobbyBean back.
     */
    fun createHobbyView(bean: HobbyBean): TextView {
        val view = TextView(context)
        view.text = bean.name
        view.setBackgroundResource(R.drawable.xlayout_bg_w184dp_h36dp_n16080c_c100_s2_scl)
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        view.setSingleLine(true)
        view.ellipsize = TextUtils.TruncateAt.END
        view.setTextColor(Color.parseColor("#222222"))
        view.gravity = Gravity.CENTER
        view.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        view.filters = arrayOf<InputFilter>(MaxLengthFilter(8))
        val paddingHorizontal = 17.dpToPx()
        val paddingVertical = 0.dpToPx()
        view.setPadding(
            paddingHorizontal,
            paddingVertical,
            paddingHorizontal,
            paddingVertical
        )
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, 25.dpToPx()
        )
        view.tag = bean
        view.layoutParams = params
        return view
    }

    @SuppressLint("SetTextI18n")
    fun loadUserCardInfo(uid: Int) {
        // The success handler updates both this view's online label and the detail view's copy.
        // This response's city and country replace the country name that bindUserModel wrote
        // earlier into user_local, because the request finishes after that synchronous write.
        req(UserInfoApi::class.java, { getLocalInfo(uid) }, success = {
            findViewById<UserInfoCardDetailView>(R.id.user_info_detail_view)
                .setOnlineVisible(it.data?.online ?: 0)
            setOnlineVisible(it.data?.online ?: 0)
            findViewById<TextView>(R.id.tv_local_time).text = it.data?.mLocalTime ?: ""
            if (it.data?.mLocalTime?.isNotEmpty() == true) {
                // The icon is set only for a non-empty local time, so a card with no local time
                // keeps whatever image the layout or an earlier bind left there.
                findViewById<ImageView>(R.id.iv_local_time).setImageResource(
                    ProfileBadges.getAgeIconRes(it.data?.mLocalTime!!)
                )
            }
            findViewById<TextView>(R.id.user_local).text = "${it.data?.city} ${it.data?.country}"
            findViewById<UserInfoCardDetailView>(R.id.user_info_detail_view)
                .setLocalData("${it.data?.city} ${it.data?.country}")
        }, fail = {
            ToastUtil.show(it.msg ?: ResourceUtil.getString(R.string.ik_str_400))
        })
    }

    /**
     * A null or empty hobby list shows only the tips text, with wording that depends on whether
     * uid is the logged-in user. The chip container is left as it was.
     */
    fun loadUserHobby(uid: Int) {
        req(UserProfileApi::class.java, { getInts(uid) }, success = {
            val hobbies = it.data?.hobbies
            if (hobbies.isNullOrEmpty()) {
                findViewById<TextView>(R.id.empty_hobby_tips).text =
                    if (uid == UserManager.ins().uid) {
                        ResourceUtil.getString(R.string.ik_content_empty_hobbies_desc)
                    } else {
                        ResourceUtil.getString(R.string.ik_content_empty_intro_desc)
                    }
            } else {
                showHobbies(hobbies)
            }
        }, fail = {
            ToastUtil.show(it.msg ?: ResourceUtil.getString(R.string.ik_str_400))
        })
    }

    /**
     * Runs once from init, after inflation, so all the findViewById lookups here find the inflated
     * layout.
     */
    private fun initView() {
        findViewById<FlowLayout>(R.id.hobby_container).run {
            setHorizontalSpacing(5f.dpToPxFloat())
            setVerticalSpacing(9f.dpToPxFloat())
        }
        // The banner height is 495dp scaled by the scroll ratio. For example, ratio 0.5 gives
        // about 247dp. The callback resizes only when the container's first child is an
        // AlbumBannerView, but the detail view receives the ratio in every case.
        findViewById<AlbumScrollView>(R.id.scroll_view).ratioChanged = { ratio: Float ->
            if (findViewById<FrameLayout>(R.id.user_home_banner_container).childCount > 0) {
                val bannerView = findViewById<FrameLayout>(R.id.user_home_banner_container)
                    .getChildAt(0)
                if (bannerView is AlbumBannerView) {
                    val viewPagerHeight = (495.dpToPx() * ratio).toInt()
                    val bannerViewLayoutParams =
                        findViewById<FrameLayout>(R.id.user_home_banner_container).layoutParams
                    bannerViewLayoutParams.height = viewPagerHeight
                    findViewById<FrameLayout>(R.id.user_home_banner_container).layoutParams =
                        bannerViewLayoutParams
                    findViewById<FrameLayout>(R.id.user_home_banner_container).requestLayout()
                    // The container and the banner's pager both get the same height so the pager
                    // matches its resized parent.
                    bannerView.setViewPagerHeight(viewPagerHeight)
                    updateProgressBar(ratio)
                }
            }
            findViewById<UserInfoCardDetailView>(R.id.user_info_detail_view)
                .applyScrollRatio(ratio)
        }
        findViewById<ImageView>(R.id.iv_user_card_more).run {
            ViewJobBinder.prepare(this)
            // Fast repeat taps are dropped by ClickGuard. The popup is created in a coroutine on
            // the main dispatcher, and the resulting job is handed to ViewJobBinder together with
            // the tapped view.
            setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    UserMorePopup(
                        this@UserInfoCardView.context,
                        { index ->
                            when (index) {
                                // Popup index 0 reports, 1 blocks and 2 removes the friend. Each
                                // index first sends its tracking event, and any other index does
                                // nothing.
                                0 -> {
                                    UserProfileReportClick(from = "user_profile").send()
                                    ReportDialog(
                                        this@UserInfoCardView.context,
                                        liveId = liveId,
                                        uid = currentUid
                                    ).show()
                                }
                                1 -> {
                                    UserProfileBlockClick(from = "user_profile").send()
                                    this@UserInfoCardView.req(BlacklistApi::class.java,
                                            { addBlack(ApiUserBlackParam(listOf(currentUid))) },
                                            success = {
                                                ToastUtil.show(ResourceUtil.getString(R.string.block_add_success))
                                                closeClick?.invoke()
                                            }, fail = {
                                                if (it.code == 100101) {
                                                    ToastUtil.show(it.msg)
                                                } else {
                                                    ToastUtil.show(
                                                        ResourceUtil.getString(
                                                            R.string.ik_block_fail
                                                        )
                                                    )
                                                }
                                            })
                                }
                                2 -> {
                                    UserProfileDeleteClick(from = "user_profile").send()
                                    RetrofitManager.req(FriendService::class.java, { deleteFriend(
                                        ApiUserDeleteParam(currentUid)
                                    ) }, onNext = {
                                        ToastUtil.show(
                                            ResourceUtil.getString(R.string.ig_remove_friend_success)
                                        )
                                        closeClick?.invoke()
                                    }, onError = {
                                        ToastUtil.show(
                                            it.msg ?: ResourceUtil.getString(R.string.tt_svc_02000_unknown_error)
                                        )
                                    })
                                }
                            }
                        }, userId = currentUid
                    )
                        .showAsDropDown(
                            this@UserInfoCardView.findViewById(R.id.iv_user_card_more), if (isRtl()) {
                                0
                            } else {
                                -110.dpToPx()
                            }, 0, Gravity.BOTTOM
                        )
                }
                ViewJobBinder.bindJob(job, view)
            }
        }
    }

    fun showHobbies(hobbyList: List<HobbyBean>) {
        // Clearing first means repeated calls replace the chips instead of adding to them. Every
        // chip is then marked selected.
        findViewById<FlowLayout>(R.id.hobby_container).removeAllViews()
        hobbyList.indices.forEach { i ->
            val hobbyView = createHobbyView(hobbyList[i])
            hobbyView.isSelected = true
            findViewById<FlowLayout>(R.id.hobby_container).addView(hobbyView)
        }
    }

    /**
     * Moves the progress bar down its container as the ratio falls. The top margin is
     * (containerHeight - barHeight) * (1 - ratio) / 0.74, so ratio 1 gives 0, and ratio 0.26 gives
     * the full gap between container and bar.
     */
    fun updateProgressBar(ratio: Float) {
        val progressBar = findViewById<View>(R.id.progress_bar)
        val lp = progressBar.layoutParams as ViewGroup.MarginLayoutParams
        val bgHeight = findViewById<RelativeLayout>(R.id.progress_bar_container).height
        lp.topMargin = ((bgHeight - progressBar.height) * (1 - ratio) / (1 - 0.26f))
            .toInt()
        progressBar.layoutParams = lp
    }

    /**
     * The small album in the detail view is built from mData, while the large banner uses
     * albumItems. Nulls become empty strings in both.
     */
    fun setupAlbumBanner(albumItems: List<String?>) {
        findViewById<UserInfoCardDetailView>(R.id.user_info_detail_view)
            .setSmallAlbumData(mData.map { it.orEmpty() })
        // Removing the old banner keeps the container at one child, because the scroll callback
        // and the click handler below only ever read child 0.
        findViewById<FrameLayout>(R.id.user_home_banner_container).removeAllViews()
        findViewById<FrameLayout>(R.id.user_home_banner_container).run {
            visibility = View.VISIBLE
            // Paging the banner selects the same item in the detail view, and tapping an item in
            // the detail view moves the banner. Both paths send a picture-visit event.
            val bannerView = AlbumBannerView(
                this@UserInfoCardView.context,
                null,
                changeEvent = { position ->
                    UserProfilePictureVisit().send()
                    this@UserInfoCardView.findViewById<UserInfoCardDetailView>(R.id.user_info_detail_view)
                        .selectAlbumItem(position)
                }
            )
            addView(bannerView)
            bannerView.setAlbumBannerModels(albumItems.map { it.orEmpty() })
        }
        findViewById<UserInfoCardDetailView>(R.id.user_info_detail_view).setClickEvent { position ->
            if (findViewById<FrameLayout>(R.id.user_home_banner_container).childCount > 0) {
                val bannerView = findViewById<FrameLayout>(R.id.user_home_banner_container)
                    .getChildAt(0)
                if (bannerView is AlbumBannerView) {
                    bannerView.setFakePosition(position)
                    UserProfilePictureVisit().send()
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // RESUMED lasts only while the view is attached, so observers registered with this owner
        // become active on attachment.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow() {
        // The state is moved to DESTROYED before super runs, so observers tied to this owner are
        // finished while the view is still attached.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.onDetachedFromWindow()
    }

    fun bindUser(uid: Int) {
        // Zero and negative uids are ignored, and currentUid keeps its previous value.
        if (uid <= 0) return
        currentUid = uid
        findViewById<UserCardFooterView>(R.id.user_card_footer_view).uid = uid
        // Each non-null user pushed by the live data re-runs bindUserModel. A null user is only
        // logged.
        UserModelLoader.observeUserModel(UserModelRepositoryGlue.getLiveData(uid), this) { u ->
            u?.user?.let {
                bindUserModel(it)
            } ?: kotlin.run {
                Logger.error("UserPageFragment: userModel is null".toLogMessage())
            }
        }
        // The more button is hidden on the logged-in user's own card, so no one can report, block
        // or unfriend themselves.
        findViewById<ImageView>(R.id.iv_user_card_more).visibility = if (uid == UserManager.ins().uid) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * When isPreView is true, only the hobby request is skipped. The card-info request and the
     * album observation still run.
     */
    fun bindUserModel(entity: UserModelEntity?, isPreView: Boolean = false) {
        entity?.let { userModel ->
            if (!isPreView) {
                loadUserHobby(userModel.uid)
            }
            findViewById<UserInfoCardDetailView>(R.id.user_info_detail_view)
                .setUserDetailInfo(userModel)
            findViewById<TextView>(R.id.user_nick).text = userModel.nick
            // If no country matches the code, the country name and flag keep their previous
            // content.
            CountryInfoManager.findByCountryCode(userModel.countryCode)?.also { countryInfo ->
                findViewById<TextView>(R.id.user_local).text = countryInfo.countryName
                findViewById<SafetySimpleDraweeView>(R.id.user_country_flag)
                    .setImageURI(countryInfo.flagUrl)
            }
            // An empty or null description falls back to a prompt to write one on the user's own
            // card, or to an empty-intro message on anyone else's.
            findViewById<TextView>(R.id.tv_bio).text = userModel.description?.takeIf { it.isNotEmpty() }
                ?: if (userModel.uid == UserManager.ins().uid) {
                    ResourceUtil.getString(R.string.ik_content_write_to_intro_desc)
                } else {
                    ResourceUtil.getString(R.string.ik_content_empty_intro_desc)
                }
            findViewById<TextView>(R.id.user_age).run {
                text = ProfileBadges.buildGenderSpan(this@UserInfoCardView.context, userModel.gender, userModel.getAge())
                background = ProfileBadges.getGenderBackground(userModel.gender)
            }

            loadUserCardInfo(userModel.uid)

            findViewById<ImageView>(R.id.iv_user_card_more).visibility = if (userModel.uid == UserManager.ins().uid) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        // This runs even when entity is null. The lookup then uses uid 0 and slot 0 holds null.
        UserModelLoader.observeAlbum(UserModelRepositoryGlue.getLiveData(entity?.uid ?: 0), this as LifecycleOwner) { albumWrapper ->
            mData.clear()
            // Each emission rebuilds the list from scratch. For example, portrait P with album [a,
            // b] gives [P, a, b], and a null or empty album gives [P].
            mData.add(0, entity?.portrait)
            albumWrapper?.album?.let { album ->
                if (album.isEmpty()) {
                    setupAlbumBanner(mData)
                } else {
                    album.indices.forEach { index ->
                        mData.add(album[index].url)
                    }
                    setupAlbumBanner(mData)
                }
            } ?: setupAlbumBanner(mData)
        }
    }

    /**
     * Passes the type and callback straight to the footer view, whose uid was set in bindUser.
     */
    fun setFooterData(type: Int, clickCallBack: () -> Unit) {
        findViewById<UserCardFooterView>(R.id.user_card_footer_view)
            .setFromType(type, clickCallBack)
    }
}
