/*
 * Shows one family's detail screen. It reads the family id from the launching intent, observes
 * that family through the repository glue LiveData, and fills in the header, ranks, level
 * progress, owner card, member strip, check-in entry and role-based menu each time a different
 * family object arrives. Separately, onResume fetches the family detail over the network, but not
 * on the first resume after creation. A listener on the collapsing app bar switches the title bar
 * between light and dark styling. Builder and the companion function are the two ways this screen
 * is entered.
 */
package com.galleza.shayla.family.details

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.toast.ToastUtil
import app.util.ResourceUtil
import app.family.chatgroup.ChatGroupApi
import app.media.AgeUtils
import com.galleza.shayla.util.onClick
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.family.apply.FamilyApplyListActivity
import com.galleza.shayla.family.blacklist.FamilyBlackListActivity
import com.galleza.shayla.family.create.FamilyCreateOrEditActivity
import com.galleza.shayla.repository.entity.FamilyMemberEntity
import com.galleza.shayla.repository.entity.FamilyModelEntity
import com.galleza.shayla.repository.family.FamilyModelWrapper
import com.galleza.shayla.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.shayla.util.ellipsizeWith as ellipsizeWithDefaults
import com.galleza.shayla.util.reqWithScopeDefaults
import com.galleza.shayla.util.setAvatar as setAvatarDefaults
import com.galleza.shayla.util.statusBarHeight
import com.google.android.material.appbar.AppBarLayout
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_family_detail.*
import kotlin.math.abs

class FamilyDetailActivity : BaseActivity() {
    override fun isDarkFont(): Boolean = false
    /**
     * A transparent status bar lets the blurred header draw under it; familyDetailGuideline in
     * onCreate pushes the title content down by the status bar height.
     */
    override fun isStatusBarColorTransparent(): Boolean = true

    /**
     * Stays -1 when the intent carries no "family_id" extra, and is used unchanged as the id for
     * every query and request below.
     */
    private var familyId = -1
    private var family: FamilyModelEntity? = null

    fun getFamilyId() = familyId

    fun getFamily() = family

    internal fun callCheckFamilyStatus() = checkFamilyStatus()
    /**
     * Cached from the observed family: 1 owner, 2 deputy, 3 elder, anything else an ordinary
     * member. It is 0 until data arrives, so the menu falls back to the member list.
     */
    private var familyRole = 0

    class Builder(private val context: Context) {
        /**
         * A context that is not an Activity has no task to start into, so NEW_TASK is added there;
         * CLEAR_TOP is added only in that same case.
         */
        fun start(familyId: Int) {
            val intent = Intent(context, FamilyDetailActivity::class.java).apply {
                putExtra("family_id", familyId)
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            }
            context.startActivity(intent)
        }
    }

    companion object {

        /**
         * Returns a LiveData that starts as false and is handed to all three request callbacks, so
         * the caller can observe loading state while the detail request runs.
         */
        fun gotoFamilyDetail(context: Context, familyId: Int): LiveData<Boolean> {
            val isLoading = MutableLiveData(false)
            RetrofitManager.request(
                ChatGroupApi::class.java,
                { it.fetchFamilyDetail(familyId) },
                GotoFamilyDetailSuccess(context, familyId, isLoading),
                GotoFamilyDetailError(isLoading),
                GotoFamilyDetailNoResult(isLoading)
            )
            return isLoading
        }
    }

    /**
     * The order matters: the layout must be set before views are touched, and readFamilyId must
     * run before loadFamily, which queries with familyId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_detail)
        familyDetailGuideline.setGuidelineBegin(statusBarHeight)
        initTitleBar()
        readFamilyId()
        loadFamily()
    }

    override fun onDestroy() {
        // Removes the listener that initTitleBar added, so the app bar holds no reference to this
        // destroyed activity.
        familyDetailAppBar.removeOnOffsetChangedListener(offsetChangedListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // skipNextResume starts true, so the resume that follows onCreate is skipped (loadFamily
        // already supplies data); every later resume, for example after returning from the edit or
        // apply-list screens, calls refreshData.
        if (skipNextResume) {
            skipNextResume = false
            return
        }

        refreshData()
    }

    /**
     * The collapse ratio is the absolute offset over the full scroll range: offset -170 with range
     * 200 gives 0.85, which is above 0.8 and selects the dark style, while -160 gives exactly 0.8
     * and keeps the light one. The same ratio becomes the title bar background alpha, so it fades
     * in while the bar collapses.
     */
    private var offsetChangedListener =
        AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val percentage = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange.toFloat()
            if (percentage > 0.8) { // 折叠比例大于80%时切换为深色样式
                barFamilyName.setTextColor(resources.getColor(R.color.colorDarkPrimary))
                barFamilyId.setTextColor(resources.getColor(R.color.colorDarkPrimary))
                barFamilyId.isSelected = true
                familyDetailMore.isSelected = true
                barBack.setImageResource(R.drawable.nav_top_back_icon_black)
                familyDetailDivider.visibility = View.VISIBLE
                ImmersionBar.with(this@FamilyDetailActivity).apply {
                    statusBarDarkFont(true)
                    init()
                }
            } else {
                barFamilyName.setTextColor(resources.getColor(R.color.colorWhite))
                barFamilyId.setTextColor(resources.getColor(R.color.colorWhite))
                barFamilyId.isSelected = false
                barBack.setImageResource(R.drawable.nav_top_back_icon)
                familyDetailMore.isSelected = false
                familyDetailDivider.visibility = View.INVISIBLE
                ImmersionBar.with(this@FamilyDetailActivity).apply {
                    statusBarDarkFont(false)
                    init()
                }
            }
            familyDetailTitleBarBg.alpha = percentage
        }

    private var skipNextResume = true

    private fun loadFamily() {
        val wrapper = FamilyModelRepositoryGlue.queryWithFamilyId(familyId)
        // Emissions equal to the current family are ignored, so views are not rebuilt when the
        // repository re-emits the same data. A new object replaces the cache and role (0 when the
        // role is null) before initView redraws everything.
        wrapper.observe(this, Observer<FamilyModelWrapper> {
            if (it != null) {
                if (family == it.family) {
                    return@Observer
                }
                family = it.family
                familyRole = family?.role ?: 0
                initView(it.family)
            }
        })
    }

    private fun readFamilyId() {
        familyId = intent.getIntExtra("family_id", -1)
    }

    @SuppressLint("SetTextI18n")
    private fun initTitleBar() {
        familyDetailAppBar.addOnOffsetChangedListener(offsetChangedListener)
        barBack.onClick {
            finish()
        }
        familyDetailMore.onClick {
            showMoreMenu()
        }
        // Measuring with spec 0 (UNSPECIFIED) for both sides gives the title layout's natural
        // height, which becomes the toolbar's minimum height so the collapsing bar stops with the
        // title still fully shown.
        familyDetailTitleLayout.measure(0, 0)
        familyDetailToolBarLayout.minimumHeight = familyDetailTitleLayout.measuredHeight
    }

    @SuppressLint("SetTextI18n")
    private fun initView(data: FamilyModelEntity) {
        barFamilyName.text = data.name
        barFamilyId.text = getString(R.string.family_id) +
                data.familyId
        // The header background loads the same portrait as the avatar but runs it through Fresco's
        // iterative box blur with 6 iterations and radius 6.
        val imageRequest = ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(data.portrait))
            .setPostprocessor(
                IterativeBoxBlurPostProcessor(6, 6)
            )
            .build()
        familyDetailAvatarBlur.setImageRequest(imageRequest)

        familyDetailAvatar.setImageURI(data.portrait)

        familyDetailDesPreview.text = data.description

        // A positive rank shows as "第N名", for example rWeek 3 gives "第3名"; 0 or below shows the
        // no-ranking text. The total rank below follows the same rule.
        familyWeekRankContent.text = if (data.rWeek > 0) {
            "第${data.rWeek}名"
        } else {
            "暂无排名"
        }

        familyTotalRankContent.text = if (data.rTotal > 0) {
            "第${data.rTotal}名"
        } else {
            "暂无排名"
        }

        // With fLevel 4 the bar reads "LV 4" to "LV 5", and the text shows flTotal over the
        // current level's maximum.
        familyDetailCurrentLevel.text = "LV ${data.fLevel}"
        familyDetailNextLevel.text = "LV ${data.fLevel + 1}"
        familyDetailLevelProgress.text = "${data.flTotal} / ${data.flCurrentLevelMax}"

        // The maximum is set before the progress because ProgressBar clamps progress to its
        // current max.
        familyDetailLevelProgressBar.max = data.flCurrentLevelMax
        familyDetailLevelProgressBar.progress = data.flTotal

        familyOwnerAvatar.setAvatarDefaults(data.oPortrait, data.oGender)
        familyOwnerName.text = data.oName.ellipsizeWithDefaults()
        // The birthday is parsed only when it has at least 10 characters; shorter or blank values
        // show "18".
        familyOwnerAge.text = if (data.oBirth.isNotBlank() && data.oBirth.length >= 10) {
            AgeUtils.getAge(AgeUtils.parseBirthday(data.oBirth)).toString()
        } else {
            "18"
        }

        // The selected state of the gender-and-age badge is true only when oGender is 1.
        familyOwnerGenderAndAge.isSelected = data.oGender == 1

        familyDetailOwnerArea.setOnClickListener(ProfileClickListener(this, data))

        // Renders as the member label followed by count over limit, for example "… 12/50".
        familyDetailMemberNum.text = getString(R.string.family_number) +
                " " + data.mCount + "/" + data.mLimit

        familyDetailMemberArea.setOnClickListener(MemberListClickListener(this))

        familyDetailFullDes.onClick {
            showNotice(data.description)
        } // 获取全部描述

        // The button is always shown. Members see the enter text, and their click calls
        // checkFamilyStatus; non-members see the other string, and their click does nothing.
        familyDetailActionBtn.run {
            this.visibility = View.VISIBLE
            this.text = getString(
                if (data.isMember()) {
                    R.string.family_detail_enter
                } else {
                    R.string.family_detail_exit
                }
            )

            onClick {
                if (data.isMember()) {
                    checkFamilyStatus()
                }
            }
        }

        familyDetailCheckIn.run {
            // INVISIBLE rather than GONE keeps the check-in slot's space, so the layout does not
            // shift for non-members.
            visibility = if (data.isMember()) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
        // The text and icon both follow isSignIn, so after a sign-in the next family emission
        // shows the disabled state.
        familyDetailCheckInText.text = getString(
            if (data.isSignIn()) {
                R.string.family_detail_check_in_cant_again
            } else {
                R.string.family_detail_check_in
            }
        )
        familyDetailCheckInIcon.setImageResource(
            if (data.isSignIn()) {
                R.drawable.checkin_icon_disable
            } else {
                R.drawable.checkin_icon_enable
            }
        )

        familyDetailCheckIn.setOnClickListener(SignInClickListener(this, data))

        familyDetailMore.visibility = if (!data.isMember()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        // This depends on the description's layout from an earlier pass. updateFullDesVisibility
        // returns early when there is none yet, which leaves the full-description link as it was.
        updateFullDesVisibility()
        initMemberList(data)
    }

    private fun initMemberList(data: FamilyModelEntity) {
        fun getMemberItem(memberData: FamilyMemberEntity): View {
            // Each item is inflated without a parent and added to familyDetailMemberContent by the
            // caller.
            val memberItemView = ViewGroup.inflate(this, R.layout.item_family_detail_member, null)
            val avatar = memberItemView.findViewById<SafetySimpleDraweeView>(R.id.memberAvatar)
            val state = memberItemView.findViewById<TextView>(R.id.memberLabel)
            val name = memberItemView.findViewById<TextView>(R.id.memberName)
            avatar.setAvatarDefaults(memberData.portrait, memberData.gender)
            name.text = memberData.nick.ellipsizeWithDefaults(5)
            // Roles 1 to 3 get a colored label with its own background; any other role hides the
            // label with GONE so it takes no space.
            when (memberData.role) {
                1 -> {
                    state.text = getString(R.string.family_detail_member_owner)
                    state.setTextColor(state.resources.getColor(R.color.family_owner_color))
                    state.setBackgroundResource(R.drawable.icon_family_bg_owner)
                    state.visibility = View.VISIBLE
                }
                2 -> {
                    state.text = getString(R.string.family_detail_member_deputy)
                    state.setTextColor(state.resources.getColor(R.color.family_deputy_color))
                    state.setBackgroundResource(R.drawable.icon_family_bg_deputy)
                    state.visibility = View.VISIBLE
                }
                3 -> {
                    state.text = getString(R.string.family_detail_member_elder)
                    state.setTextColor(state.resources.getColor(R.color.family_elder_color))
                    state.setBackgroundResource(R.drawable.icon_family_bg_elder)
                    state.visibility = View.VISIBLE
                }
                else -> {
                    state.visibility = View.GONE
                }
            }

            memberItemView.setOnClickListener(MemberItemClickListener(memberData))

            return memberItemView
        }

        // Entry shown in front of the members for users who joined the family
        fun getInviteItem(): View {
            return InviteItemFactory(this@FamilyDetailActivity)()
        }

        // The container is cleared first because initView runs again on every new family, and this
        // prevents duplicate items.
        familyDetailMemberContent.removeAllViews()
        if (data.isMember()) {
            familyDetailMemberContent.addView(getInviteItem())
        }

        // At most the first four members are shown, after the invite item that members get; with
        // 10 members a member sees the invite item plus four avatars.
        data.members.take(4).forEach { member ->
            familyDetailMemberContent.addView(getMemberItem(member))
        }
    }

    private fun checkFamilyStatus() {
        // Success refreshes the cached family. On failure the server message, or a fallback text
        // if blank, is shown and the screen closes.
        reqWithScopeDefaults(
            ChatGroupApi::class.java,
            { it.fetchFamilyDetail(familyId) },
            CheckFamilyStatusHandler,
            { result ->
                val message = result.message
                ToastUtil.show(if (message.isNullOrBlank()) "家族异常" else message)
                finish()
            }
        )
    }

    /**
     * The failure branch matches checkFamilyStatus: it shows the server message or the fallback
     * text and closes the screen. Success goes to RefreshDataCallback.
     */
    private fun refreshData() {
        RetrofitManager.request(
            ChatGroupApi::class.java,
            { it.fetchFamilyDetail(familyId) },
            RefreshDataCallback,
            { result ->
                val message = result.message
                ToastUtil.show(if (message.isNullOrBlank()) "家族异常" else message)
                finish()
            }
        )
    }

    private fun updateFullDesVisibility() {
        // The layout is null before the TextView has been laid out, and then both link views keep
        // their current visibility.
        val layout: Layout = familyDetailDesPreview.layout ?: return
        val lineCount = layout.lineCount
        if (lineCount > 0) {
            // Only the last line's ellipsis count is checked, because a description cut by
            // maxLines ellipsizes on its final visible line; any count above zero means text is
            // hidden.
            if (layout.getEllipsisCount(lineCount - 1) > 0) {
                familyDetailFullDes.visibility = View.VISIBLE
                familyDetailFullDesUnderLine.visibility = View.VISIBLE
            } else {
                familyDetailFullDes.visibility = View.GONE
                familyDetailFullDesUnderLine.visibility = View.GONE
            }
        }
    }

    // 解散家族
    private fun showConfirmDissolutionFamily() {
        // Only the positive button carries an action, DissolveFamilyListener; cancel passes no
        // listener.
        IkAlertDialog.Builder(this).apply {
            setTitle(getString(R.string.family_notice))
            setMessage(getString(R.string.family_dissolution))
            setNegativeButton(getString(R.string.cancel), null)
            setPositiveButton("确认解散", DissolveFamilyListener(this@FamilyDetailActivity))
        }.show()
    }

    // 退出家族
    private fun showConfirmQuitFamilyDialog() {
        IkAlertDialog.Builder(this).apply {
            setTitle(getString(R.string.family_notice))
            setMessage(getString(R.string.family_quit_notice))
            setNegativeButton(getString(R.string.cancel), null)
            setPositiveButton("确认退出", QuitFamilyListener(this@FamilyDetailActivity))
        }.show()
    }

    private fun openApplyList() {
        FamilyApplyListActivity.Builder(this).launch(familyId)
    }

    private fun openBlackList() {
        FamilyBlackListActivity.Builder(this).launch(familyId)
    }

    /**
     * The dialog is cancelable, so the full description can be closed with back or an outside tap
     * as well as with the acknowledge button.
     */
    internal fun showNotice(notice: String) {
        IkAlertDialog.Builder(this).apply {
            setCancelable(true)
            setTitle(getString(R.string.notice_details))
            setMessage(notice)
            setPositiveButton(getString(R.string.i_got_it), null)
        }.show()
    }

    private fun showMoreMenu() {
        val textColor = ResourceUtil.getResources().getColor(R.color.colorBlack80)
        // The lists are lazy, so only the list chosen by familyRole below is ever built.
        val menuMember by lazy { arrayListOf(
            IkBottomSheetDialog.MenuItem(getString(R.string.family_quit), textColor)
        ) }
        val menuElder by lazy { arrayListOf(
            IkBottomSheetDialog.MenuItem(getString(R.string.family_apply_list), textColor),
            IkBottomSheetDialog.MenuItem(getString(R.string.family_black_list), textColor),
            IkBottomSheetDialog.MenuItem(getString(R.string.family_quit), textColor)
        ) }
        val menuDeputy by lazy { arrayListOf(
            IkBottomSheetDialog.MenuItem(getString(R.string.family_apply_list), textColor),
            IkBottomSheetDialog.MenuItem(getString(R.string.family_black_list), textColor),
            IkBottomSheetDialog.MenuItem(getString(R.string.family_detail_edit_detail), textColor),
            IkBottomSheetDialog.MenuItem(getString(R.string.family_quit), textColor)
        ) }
        val menuOwner by lazy { arrayListOf(
            IkBottomSheetDialog.MenuItem(getString(R.string.family_apply_list), textColor),
            IkBottomSheetDialog.MenuItem(getString(R.string.family_black_list), textColor),
            IkBottomSheetDialog.MenuItem(getString(R.string.family_detail_edit_all), textColor),
            IkBottomSheetDialog.MenuItem(getString(R.string.family_detail_disband), textColor)
        ) }

        // role: 1 owner, 2 deputy, 3 elder, others member
        IkBottomSheetDialog.MenuBuilder(this).apply {
            setMenuItems(
                when (familyRole) {
                    1 -> menuOwner
                    2 -> menuDeputy
                    3 -> menuElder
                    else -> menuMember
                }
            ) { dialog, which ->
                when (which) {
                    0 -> if (familyRole in 1..3) {
                        openApplyList()
                    } else {
                        showConfirmQuitFamilyDialog()
                    }
                    1 -> if (familyRole in 1..3) {
                        openBlackList()
                    } else {
                        showConfirmQuitFamilyDialog()
                    }
                    2 -> if (familyRole in 1..2) {
                        editFamily(familyRole)
                    } else {
                        showConfirmQuitFamilyDialog()
                    }
                    3 -> if (familyRole == 1) {
                        showConfirmDissolutionFamily()
                    } else {
                        showConfirmQuitFamilyDialog()
                    }
                }
                // The sheet is dismissed after any item, whether the item opened a screen or a
                // confirm dialog.
                dialog.dismiss()
            }
            setCancelItem(getString(R.string.family_detail_cancel), textColor, null)
        }.create().show()
    }

    private fun editFamily(familyRole: Int) {
        // This does nothing when no family has loaded yet. Inside run, the familyId, portrait,
        // name and description come from the cached entity rather than the activity, and only role
        // 1 gets ALL edit mode.
        family?.run {
            FamilyCreateOrEditActivity.Starter(
                this@FamilyDetailActivity,
                FamilyCreateOrEditActivity.FamilyCreate(this.familyId, this.portrait, this.name, this.description),
                if (familyRole == 1) {
                    FamilyCreateOrEditActivity.EditMode.ALL
                } else {
                    FamilyCreateOrEditActivity.EditMode.NOTICE
                }
            ).start()
        }
    }

}
