/*
 * Runs the home match screen: it inflates the layout, wires taps on the VIP, diamond, filter,
 * beauty, camera and task controls, and starts a quick match when the touch view reports state 0
 * and match permissions are held. Data flows from LinkViewModel's LiveData (country list, free
 * match count, invite award) into views and into the gender/country dialog, while wallet and
 * saved-preference reads refresh the header in onResume. The camera preview, EventBus registration
 * and the looping gesture hint start in onResume and are stopped in onPause. BeautyDialogShowEvent
 * hides or restores the overlay controls while the beauty dialog is up.
 */
package com.galleza.shayla.linkshayla.match

import android.animation.Animator
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels

import com.galleza.shayla.HomeActivity
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.financial.WalletUtils
import com.galleza.shayla.linkshayla.BeautySettingDialog
import com.galleza.shayla.linkshayla.EnterMatch
import com.galleza.shayla.linkshayla.match.entity.BeautyDialogShowEvent
import com.galleza.shayla.linkshayla.match.entity.MatchCountryModel
import com.galleza.shayla.linkshayla.match.viewmodel.LinkViewModel
import com.galleza.shayla.linkshayla.room.LeftAndRightTouchView
import com.galleza.shayla.page.MemberSubscriptionDialog
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.dpToPxFloat
import com.galleza.shayla.util.onTouch
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.language.LanguageManager
import com.tencent.mmkv.MMKV

import app.crash.PermissionListener
import app.crash.VisibilityListener
import app.beauty.ui.trackEnterMatch
import app.match.store.MatchPrefs
import i.i.c.h3.vipapi.VipApi
import app.lib.base.module.permission.PermissionConstants
import lib.common.core.utils.ui.screen.ScreenUtils
import app.lib.base.util.android.ui.ThreadUtils
import app.util.ResourceUtil
import app.base.common.util.system.permission.PermissionUtil

import com.gyf.immersionbar.ImmersionBar

import kotlinx.android.synthetic.main.home_link_lay.*

class LinkFragment : BaseFragment(), VisibilityListener, PermissionListener {

    // Kept so a second tap while it is showing does nothing, and so countryModel updates can be
    // pushed into the open dialog.
    internal var genderCountryDialog: SelectGenderAndCountryDialog? = null
    // Gender filter code as read by updateGenderAndCountry: 0 female only, 1 male only, 3 all;
    // starts at 3 until MatchPrefs.readGender answers in onResume.
    internal var gender: Int = 3
    // Null means no choice made on this screen yet; the dialog then falls back to
    // MatchPrefs.getCountry().
    internal var selectedCountry: MatchCountryModel.CountryInfo? = null
    // Last country list from the view model; still null if the dialog is opened before
    // reqCountryList answers.
    internal var countryModel: MatchCountryModel? = null
    // Created through LinkViewModelFactoryProvider and scoped to this fragment.
    private val mLinkViewModel: LinkViewModel by viewModels { LinkViewModelFactoryProvider() }
    internal var beautyDialog: BeautySettingDialog? = null
    // Built once on first use and reused for later shows.
    private var memberDialog: MemberSubscriptionDialog? = null
    internal var lastMatchTime: Long = 0;

    // Used for the delayed restart of the gesture hint; onPause clears all its callbacks.
    private val handler = Handler()

    // Latest wallet gold value, passed into the gender/country dialog; 0 until reqDiamondCount
    // answers.
    internal var diamondCount = 0

    // One shared instance, so the runnable posted by showTaskTips can be removed by the same
    // reference in onPause.
    private val taskTipsDismissRunnable = Runnable { playTaskTipsDismissAnimation() }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_link_lay, container, false)
    }

    // Runs after inflation, so the synthetic view lookups in initUI and the viewLifecycleOwner
    // observers in initData are valid.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        initData()
    }

    // Each lookup is null-safe, so a view absent from the layout simply gets no handler.
    fun initUI() {

        view?.findViewById<ImageView>(R.id.iv_vip)?.onTouch {
            showMemberSubscription()
        }

        view?.findViewById<TextView>(R.id.tv_diamond_value)?.onTouch {
            WalletLauncher.start(requireContext(), "camera")
        }
        view?.findViewById<LinearLayout>(R.id.select_gender_country)?.onTouch {
            // Taps are ignored while a dialog is up; otherwise a fresh dialog is built with the
            // current diamonds, gender and country, any old instance is cancelled and the new one
            // is kept.
            val dialog = genderCountryDialog
            if (dialog?.isShowing == true) {
                return@onTouch
            }
            val newDialog = SelectGenderAndCountryDialog(requireContext(), diamondCount, gender,
                selectedCountry ?: MatchPrefs.getCountry(), countryModel) { selectedGender, country ->
                gender = selectedGender
                selectedCountry = country
                // Labels are refreshed from the selection the dialog returned.
                updateGenderAndCountry(selectedGender, country)
            }
            dialog?.cancel()
            genderCountryDialog = newDialog
            newDialog.show()
        }

        view?.findViewById<LeftAndRightTouchView>(R.id.match_touch_view)?.setTouchCallback { state ->
            //准备进入匹配
            val permissions = PermissionConstants.MATCH_PERMISSIONS
            // Without every match permission, a request with code 100 is started and this touch is
            // dropped, so the user has to swipe again after granting.
            if (!PermissionUtil.hasPermissions(*permissions)) {
                PermissionUtil.requestPermissions(activity as HomeActivity, ResourceUtil.getString(R.string.permission_denied_call_failed), 100, *permissions)
                return@setTouchCallback
            }
            // Only state 0 starts a match; other states from the touch view do nothing here.
            if (state == 0) {
                trackEnterMatch(EnterMatch("home"))
                QuickMatchActivity.start(requireContext())
            }
        }

        view?.findViewById<ImageView>(R.id.match_beauty_setting)?.onTouch {
            //开始进入美颜
            val dialog = beautyDialog
            if (dialog?.isShowing == true) {
                return@onTouch
            }
            // If the preview has no video manager yet, the tap is ignored and the previous dialog
            // reference is kept.
            val newDialog = BeautySettingDialog(requireActivity(), link_preview.getVideoManager() ?: return@onTouch)
            dialog?.cancel()
            beautyDialog = newDialog
            newDialog.show()
        }
        view?.findViewById<ImageView>(R.id.switch_camera)?.onTouch {
            link_preview.switchCamera()
        }
        // The task icon shows only when the stored TASK_CENTER int is non-zero; the beauty event
        // handler reads the same flag again.
        if(MMKV.defaultMMKV().decodeInt("TASK_CENTER",0)==0){
            iv_task.visibility = View.GONE
        }else{
            iv_task.visibility = View.VISIBLE
        }
        view?.findViewById<ImageView>(R.id.iv_task)?.onTouch {
            (activity as? HomeActivity)?.goToTaskTab()
        }

        view?.findViewById<ConstraintLayout>(R.id.task_tips_container)?.onTouch {
            // Opens the task tab only while the tips are visible.
            if (home_task_tips_container.visibility == View.VISIBLE) {
                (activity as? HomeActivity)?.goToTaskTab()
            }
        }
    }

    // Observers are bound to viewLifecycleOwner so they stop with the view; reqCountryList is
    // fired after they are attached.
    fun initData() {
        val model = mLinkViewModel
        model.mCountryModel.observe(viewLifecycleOwner) { countryModel ->
            this@LinkFragment.countryModel = countryModel
            // An open dialog gets the fresh list; a closed one receives it through countryModel
            // when it is next built.
            if (genderCountryDialog?.isShowing == true) {
                genderCountryDialog?.bindCountryModel(countryModel)
            }
        }
        // INVISIBLE keeps the layout slot; e.g. times 2 shows the free badge, 0 hides it.
        model.mMatchTimes.observe(viewLifecycleOwner) { times ->
            free_flag.visibility = if (times > 0) View.VISIBLE else View.INVISIBLE
        }
        model.inviteModel.observe(viewLifecycleOwner) {
            // With awardToday 5 and awardTomorrow 10 the text is the today message for 5, a space,
            // then the tomorrow message for 10; awardTomorrow 0 drops the second part.
            if(it.getAward){
                //showGuide
                showTaskTips()
                var text="";
                if(it.awardTomorrow > 0){
                    text = ResourceUtil.formatString(R.string.task_dialog_check_good,it.awardToday) +" "+ ResourceUtil.formatString(R.string.task_dialog_check_tips,it.awardTomorrow)
                }else{
                    text = ResourceUtil.formatString(R.string.task_dialog_check_good,it.awardToday)
                }
                tv_award_tips.text=text;
            }
        }
        model.reqCountryList()

    }


    // Codes other than 0, 1 and 3 leave the gender label unchanged, and a null country leaves all
    // country views as they are.
    internal fun updateGenderAndCountry(gender: Int, selectedCountry: MatchCountryModel.CountryInfo?) {
        when (gender) {
            0 -> {
                select_gender.text = getText(R.string.female_only)
            }
            1 -> {
                select_gender.text = getString(R.string.male_only)
            }
            3 -> {
                select_gender.text = getString(R.string.all_gender)
            }
        }
        if (selectedCountry != null) {
            // A blank name is shown as the all-countries label.
            if (selectedCountry.name.isNullOrBlank()) {
                select_country.text = getString(R.string.all_country)
            } else {
                select_country.text = selectedCountry.name
            }
            // An empty code shows the globe icon; otherwise the flag is loaded from url. INVISIBLE
            // keeps both views in place.
            if (selectedCountry.code.isNullOrEmpty()) {
                ic_global.visibility = View.VISIBLE
                country_flag.visibility = View.INVISIBLE
            } else {
                ic_global.visibility = View.INVISIBLE
                country_flag.visibility = View.VISIBLE
                country_flag.setImageURI(selectedCountry.url)
            }
        }
    }

    // Undoes what onResume started, and also drops the pending tips dismiss and hides the tips at
    // once instead of animating them out.
    override fun onPause() {
        super.onPause()
        hideGestureGuide()
        link_preview.releasePreview()
        // Clears the 4000 ms gesture restart so it cannot fire after the pause.
        handler.removeCallbacksAndMessages(null)
        de.greenrobot.event.EventBus.getDefault().unregister(this)
        home_task_tips_container.removeCallbacks(taskTipsDismissRunnable)
        home_task_tips_container.clearAnimation()
        home_task_tips_container.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed, so BeautyDialogShowEvent reaches onEventMainThread only
        // in that window.
        de.greenrobot.event.EventBus.getDefault().register(this)
        activity?.let {
            ImmersionBar.with(it).apply {
                // Light status bar text for this screen.
                statusBarDarkFont(false)
                init()
            }
        }
        showGestureGuide()
        link_preview.initPreview()
        reqDiamondCount()
        getVipStatus()
        // The saved gender arrives through a callback, then the saved country is read and both
        // labels refresh; this replaces any in-memory selection made in the dialog.
        MatchPrefs.readGender {
            gender = it
            selectedCountry = MatchPrefs.getCountry()
            updateGenderAndCountry(gender, selectedCountry)
        }
    }

    // Shrinks the tips to zero around their centre while sliding them toward the task icon, both
    // over 500 ms with acceleration.
    private fun playTaskTipsDismissAnimation() {
        ThreadUtils.runOnUiThread {
            val animationSet = AnimationSet(true)
            val scaleAnimation = ScaleAnimation(
                1f, 0f,
                1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            scaleAnimation.duration = 500
            scaleAnimation.fillAfter = true
            scaleAnimation.interpolator = AccelerateInterpolator()

            // Move the tips towards the task icon while shrinking
            val location = IntArray(2)
            iv_task.getLocationInWindow(location)
            // Screen centre minus the icon's left edge minus 17 dp; e.g. width 1080, icon x 900
            // and 17 dp = 51 px give 540 - 900 - 51 = -411, so the tips move 411 px to the right.
            // The vertical move is a fixed 117 dp upward.
            val deltaX = (ScreenUtils.getScreenWidth(context) / 2 - location[0] - 17.dpToPx())
            val translateAnimation = TranslateAnimation(
                Animation.ABSOLUTE, 0F,
                Animation.ABSOLUTE, -deltaX.toFloat(),
                Animation.ABSOLUTE, 0F,
                Animation.ABSOLUTE, (-117f).dpToPxFloat()
            )
            translateAnimation.duration = 500
            translateAnimation.fillAfter = true
            translateAnimation.interpolator = AccelerateInterpolator()

            animationSet.addAnimation(scaleAnimation)
            animationSet.addAnimation(translateAnimation)

            home_task_tips_container.startAnimation(animationSet)
            home_task_tips_container.visibility = View.VISIBLE
            // When the shrink ends the tips are cleared and set GONE, so the zero-scale fillAfter
            // state is not left in place.
            scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    home_task_tips_container.clearAnimation()
                    home_task_tips_container.visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animation) {

                }

            })
        }
    }

    // Drops the tips in from 400 dp above with a bounce over 600 ms, then schedules the dismiss
    // animation 5600 ms later on the container.
    private fun showTaskTips() {
        ThreadUtils.runOnUiThread {
            val translateAnimation = TranslateAnimation(0f,0f,(-400f).dpToPxFloat(),0f).apply {
                duration = 600
                fillAfter = true
                interpolator = BounceInterpolator()
            }
            home_task_tips_container.animation = translateAnimation
            home_task_tips_container.visibility = View.VISIBLE
        }
        // Posted on the container view; onPause removes it using the same runnable instance.
        home_task_tips_container.postDelayed(taskTipsDismissRunnable,5600)
    }

    // Stores gold for the filter dialog and shows it on the diamond label.
    fun reqDiamondCount() {
        WalletUtils.requestWallet { walletDataBean ->
            diamondCount = walletDataBean.gold
            view?.findViewById<TextView>(R.id.tv_diamond_value)?.text = walletDataBean.gold.toString()
        }
    }

    fun getVipStatus() {
        RetrofitManager.request(
            api = VipApi::class.java, call = { fetchVipStatus() },
            onSuccess = { }, onError = { }
        )
    }

    internal fun showMemberSubscription() {
        if (memberDialog == null) {
            memberDialog = MemberSubscriptionDialog(requireContext(), from = "camera")
        }
        memberDialog?.show()
    }

    // Shows the hint with a dedicated font for Arabic and English and plays it once; when it ends
    // it hides itself and reschedules this method after 4000 ms, a loop that onPause breaks.
    private fun showGestureGuide() {
        gesture_view.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.gesture_tip)?.visibility = View.VISIBLE
        when (LanguageManager.instance.currentLanguage) {
            "ar" -> {
                view?.findViewById<TextView>(R.id.gesture_tip)?.typeface = Typeface.createFromAsset(requireContext().assets, "fonts/Lalezar-Regular.ttf")
            }
            "en" -> {
                view?.findViewById<TextView>(R.id.gesture_tip)?.typeface = Typeface.createFromAsset(requireContext().assets, "fonts/SAF.otf")
            }
        }

        // Stops any running playback before the animation is loaded again.
        hideGestureGuide()
        gesture_view.setImageAssetsFolder("gesture/")
        gesture_view.setAnimation("gesture.json")
        gesture_view.loop(false)
        // Clears earlier listeners so each call leaves exactly one end listener; otherwise each
        // restart would add another and multiply the rescheduling.
        gesture_view.removeAllAnimatorListeners()
        gesture_view.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                gesture_view.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.gesture_tip)?.visibility = View.INVISIBLE
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({ showGestureGuide() }, 4000)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
        gesture_view.playAnimation()
        // The tip slides in from one width to the right over 740 ms starting at 100 ms, then fades
        // out over 850 ms from 840 ms, right as the slide ends (100 + 740).
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        translateAnimation.duration = 740

        view?.findViewById<TextView>(R.id.gesture_tip)?.postDelayed({
            view?.findViewById<TextView>(R.id.gesture_tip)?.startAnimation(translateAnimation)
        }, 100)
        view?.findViewById<TextView>(R.id.gesture_tip)?.postDelayed({
            val alphaAnimation = AlphaAnimation(1f, 0f)
            alphaAnimation.duration = 850
            alphaAnimation.fillAfter = true
            view?.findViewById<TextView>(R.id.gesture_tip)?.startAnimation(alphaAnimation)
        }, 840)

    }

    fun hideGestureGuide() {
        gesture_view.cancelAnimation()
        gesture_view.clearAnimation()
    }

    // Grants are forwarded to the preview after the base handling.
    override fun onPermissionsGranted(perms: List<String>) {
        super.onPermissionsGranted(perms)
        link_preview.onPermissionsGranted(perms)
    }

    // While the beauty dialog shows, overlay controls go INVISIBLE and come back VISIBLE on close.
    // On close the free badge is not set directly: reposting the current match count makes the
    // mMatchTimes observer recompute it.
    fun onEventMainThread(event: BeautyDialogShowEvent) {
        val show = event.isShow
        val visibility = if (show) View.INVISIBLE else View.VISIBLE
        tv_diamond_value.visibility = visibility
        iv_vip.visibility = visibility
        switch_camera.visibility = visibility
        match_beauty_setting.visibility = visibility
        select_gender_country.visibility = visibility
        gesture_container.visibility = visibility
        if (visibility == View.INVISIBLE) {
            free_flag.visibility = visibility
        } else {
            mLinkViewModel.mMatchTimes.postValue(mLinkViewModel.mMatchTimes.value)
        }
        // The task icon follows only when the TASK_CENTER flag is set, so a hidden icon stays
        // hidden.
        if (MMKV.defaultMMKV().decodeInt("TASK_CENTER",0) != 0) {
            iv_task.visibility = visibility
        }
        // A running tips animation is stopped, and the container is changed only while it is
        // VISIBLE.
        home_task_tips_container.clearAnimation()
        if (home_task_tips_container.visibility == View.VISIBLE) {
            home_task_tips_container.visibility = visibility
        }
    }

}
