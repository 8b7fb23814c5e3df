/*
 * Shows a user's profile in a collapsing app bar, with the activity-scoped UserInfoViewModel
 * supplying the user id, the profile data and whether the viewer is looking at someone else.
 * onViewCreated wires the title bar, the profile observer and the voice signature view. When
 * viewing another user it also wires the follow, link, tease, message and more actions. Each
 * onResume reloads block status and the aggregation request, whose result fills family, distance,
 * share and signature data. An offset listener switches the title bar between a light style over
 * the header and a dark style once the header is mostly collapsed.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.app.ActivityCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.http.ApiLinkFinancialItemBean
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.galleza.shayla.repository.user.UserRelationWrapper
import com.galleza.shayla.user.charge.UserChargeDialog
import com.galleza.shayla.util.reqSupervisorScopeDefaults
import com.galleza.shayla.util.setTeaseClickDefaults
import com.galleza.shayla.util.onClick
import com.galleza.shayla.view.MessagePhoneDialog
import com.galleza.shayla.view.VoiceSignatureView
import com.galleza.shayla.viewmodel.UserInfoViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import app.api.UserApi
import app.calling.CallingApi
import app.im.core.user.relation.RelationState
import app.repository.loader.UserModelLoader
import core.app.client.view.jobClick
import app.util.ResourceUtil
import com.galleza.shayla.util.DisplayUtil
import app.toast.ToastUtil
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserInfoFragment : BaseFragment() {

    /**
     * Created only in initWatchOther, so on one's own profile it stays null and the report?. calls
     * in onResume and the aggregation callback do nothing.
     */
    private var report: PBlockReport? = null

    /**
     * activityViewModels hands every fragment of the same activity one shared instance;
     * NewInstanceFactory builds it with its no-argument constructor.
     */
    val viewModel by activityViewModels<UserInfoViewModel> { ViewModelProvider.NewInstanceFactory() }

    // Fades the title bar in as the header collapses
    private val offsetChangedListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->

        if (isDetached) {
            return@OnOffsetChangedListener
        }
        // The listener can fire after the view is gone, and every branch below calls
        // requireView(), which would throw without this check.
        view ?: return@OnOffsetChangedListener

        // Example: verticalOffset -270 with totalScrollRange 300 gives 0.9, the dark branch, while
        // -240 gives exactly 0.8, which is not above 0.8, so the light branch sets the background
        // alpha to 0.8.
        val fraction = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
        if (fraction > 0.8) {
            requireView().findViewById<TextView>(R.id.barTitle).setTextColor(resources.getColor(R.color.text_black))
            if (viewModel.isWatchOther) {
                requireView().findViewById<TextView>(R.id.barDistance).setTextColor(resources.getColor(R.color.text_black))
                requireView().findViewById<TextView>(R.id.barDistance).isSelected = true
            }
            requireView().findViewById<ImageView>(R.id.userInfoMore).isSelected = true
            requireView().findViewById<ImageView>(R.id.barBack).setImageResource(R.mipmap.ic_back_black)
            requireView().findViewById<View>(R.id.userInfoDivider).visibility = View.VISIBLE

            // ImmersionBar switches the status bar icons to dark so they match the dark title text
            // now drawn over the opaque bar.
            activity?.let {
                ImmersionBar.with(it).apply {
                    statusBarDarkFont(true)
                    init()
                }
            }

            requireView().findViewById<View>(R.id.userInfoTitleBarBg).alpha = 1f
        } else {
            requireView().findViewById<TextView>(R.id.barTitle).setTextColor(resources.getColor(R.color.text_white))
            if (viewModel.isWatchOther) {
                requireView().findViewById<TextView>(R.id.barDistance).setTextColor(resources.getColor(R.color.text_white))
                requireView().findViewById<TextView>(R.id.barDistance).isSelected = false
            }
            requireView().findViewById<ImageView>(R.id.barBack).setImageResource(R.mipmap.ic_back_white)
            requireView().findViewById<ImageView>(R.id.userInfoMore).isSelected = false
            requireView().findViewById<View>(R.id.userInfoDivider).visibility = View.INVISIBLE

            activity?.let {
                ImmersionBar.with(it).apply {
                    statusBarDarkFont(false)
                    init()
                }
            }

            // Below the threshold the bar background fades in linearly with the collapse fraction,
            // then snaps to 1 above it.
            requireView().findViewById<View>(R.id.userInfoTitleBarBg).alpha = fraction
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_user_info, container, false)

    /**
     * The listener is a field that outlives the view, and the voice view is a lifecycle observer,
     * so both are unregistered before the view hierarchy is released.
     */
    override fun onDestroyView() {
        requireView().findViewById<AppBarLayout>(R.id.userInfoAppBar)?.run {
            removeOnOffsetChangedListener(offsetChangedListener)
        }
        lifecycle.removeObserver(requireView().findViewById<VoiceSignatureView>(R.id.userProfileVoiceSignature))
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        report?.loadBlockStatus()
        // Running the aggregation request on every resume refreshes distance, family and signature
        // data when the user returns to the screen.
        initUserAggregation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isDetached) {
            return
        }
        this.view ?: return

        initTitleBar()
        initUserInfo()

        requireView().findViewById<VoiceSignatureView>(R.id.userProfileVoiceSignature).setUserUid(viewModel.userId)
        // addObserver replays lifecycle events up to the current state at once, so the uid is set
        // on the view before it starts receiving them.
        lifecycle.addObserver(requireView().findViewById<VoiceSignatureView>(R.id.userProfileVoiceSignature))

        // Runs after initTitleBar, so for another user's profile the more button's click handler
        // set here replaces the one set in initTitleBar.
        initWatchOther()
    }

    @SuppressLint("SetTextI18n")
    fun initTitleBar() {
        if (isDetached) {
            return
        }
        view ?: return

        requireView().findViewById<AppBarLayout>(R.id.userInfoAppBar).addOnOffsetChangedListener(offsetChangedListener)

        requireView().findViewById<ImageView>(R.id.barBack).run {
            jobClick()
            onClick { activity?.onBackPressed() }
        }
        if (!viewModel.isWatchOther) {
            requireView().findViewById<ImageView>(R.id.userInfoMore).run {
                jobClick()
                onClick { }
            }
        }

        // The collapsed toolbar's minimum height and the title mask are both status bar plus bar
        // height, e.g. 63 px + 132 px = 195 px, so the collapsed bar ends just below the status
        // bar.
        val statusBarHeight = DisplayUtil.statusBarHeight(requireContext())

        requireView().findViewById<Guideline>(R.id.userInfoGuideline).setGuidelineBegin(statusBarHeight)

        requireView().findViewById<CollapsingToolbarLayout>(R.id.userInfoToolBarLayout).minimumHeight =
            statusBarHeight + resources.getDimensionPixelOffset(R.dimen.bar_height)

        requireView().findViewById<View>(R.id.titleMask).layoutParams.height =
            statusBarHeight + resources.getDimensionPixelOffset(R.dimen.bar_height)

        requireView().findViewById<View>(R.id.userInfoTitleBarBg).run {
            jobClick()
            // Tapping the title bar background scrolls the header back to fully expanded.
            onClick { requireView().findViewById<AppBarLayout>(R.id.userInfoAppBar).setExpanded(true) }
        }
    }

    @SuppressLint("SetTextI18n")
    fun initUserAggregation() {
        // The success callback checks view first because the response can arrive after the view
        // has been destroyed.
        reqSupervisorScopeDefaults(
            serviceClass = UserApi::class.java,
            request = {
                getAggregation(uid = viewModel.userId)
            },
            success = { result ->
                view ?: return@reqSupervisorScopeDefaults
                val aggregation = result.data ?: return@reqSupervisorScopeDefaults
                aggregation.family?.let {
                    viewModel.family.postValue(it)
                    // The family level is only requested for a positive family id; the family
                    // itself is posted whenever it is present.
                    if (it.fid > 0) {
                        viewModel.reqFamilyLevel(it.fid)
                    }
                }

                if (requireView().findViewById<TextView>(R.id.barDistance).isShown) {
                    aggregation.distance?.let {
                        val distance = it.toFloat()
                        // A zero distance hides the label instead of showing it; a distance of 2
                        // renders as "2.0km" because the value is formatted as a Float.
                        if (0f != distance) {
                            requireView().findViewById<TextView>(R.id.barDistance)?.text = "${distance}km"
                        } else {
                            requireView().findViewById<TextView>(R.id.barDistance)?.visibility = View.GONE
                        }
                    } ?: kotlin.run {
                        requireView().findViewById<TextView>(R.id.barDistance)?.visibility = View.GONE
                    }
                }
                if (viewModel.isWatchOther) {
                    aggregation.share?.let {
                        report?.setShareBean(it)
                    }
                    viewModel.showGiftInfo.postValue(aggregation.canShowGiftInfo())
                    viewModel.showLevelInfo.postValue(aggregation.canShowLevelInfo())
                }
                aggregation.like?.let { like ->
                    aggregation.signature?.let { signature ->
                        requireView().findViewById<VoiceSignatureView>(R.id.userProfileVoiceSignature)
                            ?.setLikeAndSignature(like, signature)
                    }
                }
            },
            complete = {
                view?.findViewById<VoiceSignatureView>(R.id.userProfileVoiceSignature)?.updateVisibilityForUser()
            }
        )
    }

    @SuppressLint("SetTextI18n")
    fun initUserInfo() {
        if (isDetached) {
            return
        }
        view ?: return

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // re-added on the next onViewCreated.
        viewModel.userInfo.observe(viewLifecycleOwner, UserModelObserver(this))
    }

    fun initWatchOther() {
        // Own profiles skip all of this, leaving the other-user panel and distance label in their
        // layout state.
        if (isDetached || !viewModel.isWatchOther) {
            return
        }

        requireView().findViewById<ConstraintLayout>(R.id.userInfoOther).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.barDistance).visibility = View.VISIBLE
        // 关系UI
        UserModelLoader.observeRelation(viewModel.me, viewModel.userId, viewLifecycleOwner, object :
            Observer<UserRelationWrapper> {
            override fun onChanged(relation: UserRelationWrapper?) {
                relation ?: return
                if (isDetached) {
                    return
                }
                // RelationState wraps the raw relation value from the wrapper to answer
                // isFollowed.
                val state = RelationState(relation.relation.relation)

                // The selected state drives the follow button's styling, and the label switches
                // between the two texts in step with it.
                requireView().findViewById<LinearLayout>(R.id.userInfoFollow).isSelected = state.isFollowed

                requireView().findViewById<TextView>(R.id.userInfoFollowText).text =
                    if (state.isFollowed) "已关注" else "关注"
            }
        })

        requireView().findViewById<LinearLayout>(R.id.userInfoFollow).run {
            jobClick()
            // The button itself is not updated here; the relation observer above repaints it once
            // the follow state changes.
            onClick { viewModel.toggleFollow() }
        }

        requireView().findViewById<LinearLayout>(R.id.userInfoLink).run {
            jobClick()
            onClick {
                // The link price items are fetched on every tap, and the dialog opens only from
                // the callback.
                viewModel.reqLinkFinancialItems { items, showCost ->
                    showLinkDialog(items, showCost)
                }
            }
        }

        // 逗一逗更多功能事件
        requireView().findViewById<ConstraintLayout>(R.id.userInfoTease).setTeaseClickDefaults(
            uid = viewModel.userId,
            action = WatchOtherTeaseClick(this)
        )

        requireView().findViewById<LinearLayout>(R.id.userInfoMsg).run {
            jobClick()
            onClick { viewModel.startChat(requireActivity()) }
        }

        requireView().findViewById<ImageView>(R.id.userInfoMore).run {
            setImageResource(R.drawable.ic_title_bar_more)
            // The block and report helper is tied to this user and activity and is the one
            // onResume asks to reload block status.
            report = PBlockReport(viewModel.userId, requireActivity())
            jobClick()
            onClick { report?.showBlockMenu() }
        }
    }

    /**
     * Choice 0 starts a link through LinkAlertManager and 1 starts the video invite; any choice is
     * tracked on the IO dispatcher when the view model has a param.
     */
    private fun showLinkDialog(items: List<ApiLinkFinancialItemBean>, showCost: Boolean) {
        MessageLinkAction(requireActivity(), items, showCost) { choice ->
            when (choice) {
                0 -> LinkAlertManager.startLink(viewModel.userId, false)
                1 -> startVideoLink()
            }
            viewModel.param?.let { param ->
                GlobalScope.launch(Dispatchers.IO) {
                    linkDialogTrack(this, param, choice)
                }
            }
        }.show()
    }

    private fun startVideoLink() {
        val act = activity ?: return
        // The dialog callback may run as the activity is closing, and the code below shows dialogs
        // and starts activities on it.
        if (act.isFinishing || act.isDestroyed) {
            return
        }
        // Both microphone and camera must already be granted; if either is missing, the request
        // below asks for both and this method returns without sending an invite.
        if (ContextCompat.checkSelfPermission(act, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(act, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            subscribeResult(CallingApi.invite(viewModel.userId, 1)) { result ->
                // 5003: male user limit reached
                if (result.errorCode == 5003) {
                    MaleLimitDialogActivity.Launcher(act, result.errorMessage).start()
                    return@subscribeResult
                }
                // A failed call shows its own error message, or the invite_failed string if the
                // message is null or blank.
                if (!result.success) {
                    ToastUtil.show(
                        if (result.errorMessage.isNullOrBlank()) ResourceUtil.getString(R.string.invite_failed)
                        else result.errorMessage
                    )
                    return@subscribeResult
                }
                // Checked again because the activity can finish while the invite request is in
                // flight.
                if (act.isFinishing || act.isDestroyed) {
                    return@subscribeResult
                }
                // This code comes from the response data, separate from the top-level errorCode
                // checked above; if data is null, the else branch shows failMsg's fallback text.
                when (result.data?.success) {
                    0 -> VideoLinkOne2OneActivity.Launcher().startLink(act, otherUid = viewModel.userId, status = 1)
                    4 -> MessagePhoneDialog(act, 1, viewModel.userId).show()
                    // 5: not enough coins
                    5 -> {
                        ToastUtil.show("金币不足，请先充值哦")
                        UserChargeDialog(act, "3").show()
                    }
                    5003 -> MaleLimitDialogActivity.Launcher(act, result.errorMessage).start()
                    else -> ToastUtil.show(result.data?.failMsg ?: "发起邀请失败")
                }
            }
            // Returning here keeps the permission request from running when both permissions are
            // already granted.
            return
        }
        ActivityCompat.requestPermissions(
            act,
            arrayOf("android.permission.RECORD_AUDIO", "android.permission.CAMERA"),
            2
        )
    }
}
