/*
 * Shows the signed-in user's profile page and routes taps on its settings, edit, avatar and
 * balance views. User data comes from the repository glue keyed by the current uid.
 * UserModelLoader.observe delivers it to an observer that caches userModel, fills the views and
 * calls loadBalanceByGender to style balanceView and fetch the balance. onViewCreated runs
 * initViews before initClick so balanceView exists when its touch listener is attached.
 * loadUserInfo runs from both onViewCreated and onResume, and onShow and onHide ask the glue to
 * refresh so the observer gets new data.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.dialog.UserInfoCardDialog
import com.galleza.shayla.financial.WalletUtils
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.track.MineEditClick
import com.galleza.shayla.track.MySettingClick
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.getViewStatusBarHeight
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.util.workOnUI
import com.quavatro.ingkee.CountryInfoManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

import app.log.Logger
import app.base.lib.module.service.ServiceLocator
import app.base.lib.module.service.api.RechargeService
import app.login.UserManager
import app.base.android.ui.click.guard.ClickGuard
import app.crash.VisibilityListener
import app.repository.loader.UserModelLoader
import app.profile.ProfileBadges
import app.profile.getAge
import app.media.bind
import app.media.prepare
import app.statusbar.immersion.ImmersionBarHelper

/**
 * @Description:个人中心页面
 */
class MinePageFragment : BaseFragment(), VisibilityListener {
    /**
     * Latest user from the observer; null until the first emission or after an emission without a
     * user. The avatar dialog and the recharge report both read it.
     */
    var userModel: UserModelEntity? = null
    /**
     * Assigned in initViews; while null, the balance listener in initClick and every update in
     * loadBalanceByGender are skipped.
     */
    private var balanceView: TextView? = null
    /**
     * The uid is read on first access, so the instance stays bound to the user signed in at that
     * moment.
     */
    val glue by lazy { UserModelRepositoryGlue.getInstance(UserManager.ins().uid) }

    /**
     * onShow and onHide both refresh the same user, so any visibility change pulls fresh data to
     * the observer.
     */
    override fun onShow() {
        glue.refreshUser()
    }

    override fun onHide() {
        glue.refreshUser()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false).also {
            // Top padding is the status bar height plus 10dp, e.g. 72 px plus 30 px on a 3x screen
            // gives 102 px; the other sides keep their inflated padding.
            it.setPadding(
                it.paddingLeft,
                it.getViewStatusBarHeight() + 10.dpToPx(),
                it.paddingRight,
                it.paddingBottom
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Dark status bar icons are set again on every resume, so the setting comes back after
        // another screen changed it.
        activity?.apply {
            val immersionBar = ImmersionBarHelper.with(this)
            immersionBar.statusBarDarkFont(true)
            immersionBar.init()
        }
        loadUserInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        loadUserInfo()
        initClick()
    }

    // Touch targets dim while pressed and run their action on release
    @SuppressLint("CheckResult", "ClickableViewAccessibility")
    fun initClick() {
        // The settings, edit and balance views share one touch pattern: dim on press, restore and
        // act on release, and give up if the finger leaves the view.
        val settingIcon: ImageView = requireView().findViewById(R.id.setting_iv)
        // Any exception from prepare or from attaching the listener is swallowed. The icon is then
        // left without a handler, but the rest of initClick still runs.
        try {
            prepare(settingIcon)
            // Set when the finger leaves the view during the current gesture; each accepted
            // ACTION_DOWN resets it.
            var pressLeft = false
            settingIcon.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Returning false on ACTION_DOWN declines the gesture, so this view gets
                        // no more events for it and nothing dims.
                        if (ClickGuard.isFastClick(v)) return@setOnTouchListener false
                        pressLeft = false
                        workOnUI {
                            settingIcon.alpha = 0.5f
                        }.bind(v)
                    }
                    // The action runs only if the finger never left the view; bind ties the UI
                    // work to v.
                    MotionEvent.ACTION_UP -> if (pressLeft) return@setOnTouchListener false else workOnUI {
                        settingIcon.alpha = 1f
                        MySettingClick().send()
                        UserMoreActivity.start(v.context)
                    }.bind(v)
                    // Cancel only restores opacity and never triggers the action.
                    MotionEvent.ACTION_CANCEL -> {
                        settingIcon.alpha = 1f
                        return@setOnTouchListener false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Bounds are in view-local coordinates; on a 48 px wide icon, x = 50 or x
                        // = -1 counts as outside.
                        if (event.x < 0f || event.x > v.width || event.y < 0f || event.y > v.height) {
                            pressLeft = true
                            settingIcon.alpha = 1f
                            return@setOnTouchListener false
                        }
                    }
                }
                // Consuming the event keeps the later MOVE and UP events coming to this listener.
                true
            }
        } catch (ignored: Exception) {}

        val editIcon: ImageView = requireView().findViewById(R.id.edit_iv)
        try {
            prepare(editIcon)
            var pressLeft = false
            editIcon.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (ClickGuard.isFastClick(v)) return@setOnTouchListener false
                        pressLeft = false
                        workOnUI {
                            editIcon.alpha = 0.5f
                        }.bind(v)
                    }
                    MotionEvent.ACTION_UP -> if (pressLeft) return@setOnTouchListener false else workOnUI {
                        editIcon.alpha = 1f
                        MineEditClick().send()
                        UserEditActivity.start(v.context)
                    }.bind(v)
                    MotionEvent.ACTION_CANCEL -> {
                        editIcon.alpha = 1f
                        return@setOnTouchListener false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (event.x < 0f || event.x > v.width || event.y < 0f || event.y > v.height) {
                            pressLeft = true
                            editIcon.alpha = 1f
                            return@setOnTouchListener false
                        }
                    }
                }
                true
            }
        } catch (ignored: Exception) {}

        // The avatar uses a plain click listener with no try block. The dialog gets whatever
        // userModel holds at tap time, which may be null.
        val userIcon: SafetySimpleDraweeView = requireView().findViewById(R.id.iv_user_icon)
        prepare(userIcon)
        userIcon.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            workOnUI {
                context?.apply {
                    UserInfoCardDialog(this, userModel, type = 4).show()
                }
            }.bind(it)
        }

        // Attached only when initViews has already set balanceView.
        balanceView?.let {
            try {
                prepare(it)
                var pressLeft = false
                it.setOnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            if (ClickGuard.isFastClick(v)) return@setOnTouchListener false
                            pressLeft = false
                            workOnUI {
                                it.alpha = 0.5f
                            }.bind(v)
                        }
                        MotionEvent.ACTION_UP -> if (pressLeft) return@setOnTouchListener false else workOnUI {
                            it.alpha = 1f
                            // The fourth argument is 1 when gender is 0 or userModel is null
                            // (gender defaults to 0), and 0 otherwise.
                            ServiceLocator.locate(RechargeService::class.java)
                                .report(requireContext(), "uc", "click_charge", if ((userModel?.gender ?: 0) == 0) 1 else 0, "my")
                        }.bind(v)
                        MotionEvent.ACTION_CANCEL -> {
                            it.alpha = 1f
                            return@setOnTouchListener false
                        }
                        MotionEvent.ACTION_MOVE -> {
                            if (event.x < 0f || event.x > v.width || event.y < 0f || event.y > v.height) {
                                pressLeft = true
                                it.alpha = 1f
                                return@setOnTouchListener false
                            }
                        }
                    }
                    true
                }
            } catch (ignored: Exception) {}
        }
    }

    fun loadUserInfo() {
        // The fragment is the lifecycle owner for the observer. This call fetches its own glue
        // instance instead of reading the glue field.
        UserModelLoader.observe(UserModelRepositoryGlue.getInstance(UserManager.ins().uid), this@MinePageFragment, object : Observer<UserModelWrapper> {
            override fun onChanged(t: UserModelWrapper?) {
                // A null wrapper or a wrapper without a user logs an error and sets userModel to
                // null. The views then keep the values they showed before.
                userModel = t?.user ?: run {
                    Logger.error("UserPageFragment: userModel is null".wrapMessage())
                    null
                }
                userModel?.also {
                    (view?.findViewById(R.id.iv_user_icon) as SafetySimpleDraweeView?)?.setAvatar(it.portrait, it.gender, true)
                    (view?.findViewById(R.id.tv_user_nick) as TextView?)?.text = it.nick
                    (view?.findViewById(R.id.user_age) as TextView?)?.text = ProfileBadges.buildGenderSpan(requireContext(), it.gender, it.getAge())
                    (view?.findViewById(R.id.user_age) as TextView?)?.background = ProfileBadges.getGenderBackground(it.gender)
                    // Restyles the balance view and starts a balance fetch on every user update.
                    loadBalanceByGender(it.gender)
                    (view?.findViewById(R.id.user_id) as TextView?)?.text = it.uid.toString()
                    // An unknown country code leaves the country name and flag showing their
                    // earlier values.
                    CountryInfoManager.findByCountryCode(it.countryCode)?.also { info ->
                        (view?.findViewById(R.id.country_name) as TextView?)?.text = info.countryName
                        (view?.findViewById(R.id.country_flag) as SimpleDraweeView?)?.setImageURI(info.flagUrl)
                    }
                }
            }
        })
    }

    fun initViews(view: View) {
        balanceView = view.findViewById(R.id.my_money_tv)
    }

    @SuppressLint("CheckResult")
    private fun loadBalanceByGender(gender: Int) {
        balanceView?.visibility = View.VISIBLE
        // Gender 0 gets the gold background and shows point; any other value gets the diamond
        // background and shows gold.
        balanceView?.setBackgroundResource(if (gender == 0) R.drawable.ic_bg_gold else R.drawable.ic_bg_diamond)
        // Stores the gender this view was last styled for.
        balanceView?.tag = gender
        WalletUtils.loadBalance {
            // The callback uses the gender captured when the fetch started, e.g. gender 1 shows
            // the gold field even if the user changes before the callback runs.
            balanceView?.text = "${if (gender == 0) it.point else it.gold}"
        }
    }
}
