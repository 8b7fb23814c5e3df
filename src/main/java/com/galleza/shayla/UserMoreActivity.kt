/*
 * Shows a settings-style screen whose rows open the block list, the settings screen, recharge,
 * help, and a web page of the user's data, plus an auto-video toggle. initView wires the rows and
 * restores the toggle and data-row state from stored preferences. Whatever the view model later
 * posts to showMyDataView updates the data row's visibility. It also caches that value per user in
 * MMKV, so the next open starts from the last known state.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.galleza.shayla.base.BaseMVVMActivity
import com.galleza.shayla.track.AutoVideoClick
import com.galleza.shayla.track.BlockedUserClick
import com.galleza.shayla.track.HelpClick
import com.galleza.shayla.util.onClick
import com.galleza.shayla.viewmodel.UserMoreViewModel
import com.quavatro.ingkee.common.widget.view.CommonTitleBar
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.network.H5Url
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.tencent.mmkv.MMKV
import app.base.lib.module.service.ServiceLocator
import app.base.lib.module.service.api.RechargeService
import app.login.UserManager
import app.base.android.ui.click.guard.ClickGuard
import app.match.store.MatchPrefs
import lib.app.common.ui.activity.config.ActivityStyle

@ActivityStyle(translucentStatus = true)
class UserMoreActivity : BaseMVVMActivity<UserMoreViewModel>(), View.OnClickListener {

    companion object {
        /**
         * Takes no extras; the screen gets its state from preferences and the view model, not from
         * the intent.
         */
        fun start(context: Context) {
            val intent = Intent(context, UserMoreActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Only triggers the view-model request; the showMyDataView observer is registered separately
     * in initViews.
     */
    override fun initObserver() {
        viewModel.reqIsPeiPei()
    }

    override fun getLayoutResId(): Int {
        return 2131492948
    }

    override fun initData() {
        initView()
    }

    override fun initViews() {
        // Each emission both toggles the row and stores the value under a per-user key, e.g. uid
        // 42 gives "show_my_data42", which initView reads back with false as the default.
        viewModel?.showMyDataView?.observe(this, Observer { show ->
            val rlMyData = findViewById<RelativeLayout>(R.id.rl_my_data_container)
            rlMyData.setVisibility(if (show) View.VISIBLE else View.GONE)
            MMKV.defaultMMKV().encode("show_my_data" + UserManager.ins().uid, show)
        })
    }

    override fun createViewModel(): UserMoreViewModel {
        return ViewModelProvider(this).get(UserMoreViewModel::class.java)
    }


    override fun onClick(view: View) {
        // Rapid repeat taps on the same view are dropped before any tracking or navigation runs.
        if (ClickGuard.isFastClick(view)) {
            return
        }
        when (view.id) {
            R.id.rl_block_container -> {
                BlockedUserClick().send()
                BlockListActivity.Builder(this).start()
            }
            R.id.rl_setting_container -> {
                // 设置
                UserSettingActivity.start(view.context)
            }
            R.id.rl_money_container -> {
                ServiceLocator.getService(RechargeService::class.java)
                    .openCharge(this, "uc", "click_charge", 0, "setting")
            }
            R.id.rl_help_container -> {
                // 帮助与反馈
                HelpClick().send()
                IMMessageListNewActivity.ActivityLauncher(
                    this@UserMoreActivity,
                    100000
                ).launch()
            }
            R.id.iv_video_switch -> {
                val matchPrefs = MatchPrefs
                // The tracking label comes from the stored state before the flip: a stored true
                // sends "on_to_off", and the switch is then set to false.
                AutoVideoClick(if (matchPrefs.isAutoVideo()) "on_to_off" else "off_to_on").send()
                val switchView: ImageView = findViewById(R.id.iv_video_switch)
                updateVideoSwitch(switchView, !matchPrefs.isAutoVideo())
            }
        }
    }

    /**
     * Tag, icon and stored preference change together, so the tag always mirrors the value last
     * written to MatchPrefs through this method.
     */
    fun updateVideoSwitch(view: ImageView, status: Boolean) {
        view.setTag(status)
        view.setImageResource(if (status) 2131231536 else 2131231545)
        applyVideoSwitch(status)
    }

    fun applyVideoSwitch(open: Boolean) {
        MatchPrefs.setAutoVideo(open)
    }

    fun initView() {
        val titleBar = findViewById<CommonTitleBar?>(R.id.titleBar)
        titleBar?.setLeftClick { finish() }
        findViewById<View>(R.id.rl_money_container).setOnClickListener(this)
        findViewById<View>(R.id.iv_video_switch).setOnClickListener(this)
        findViewById<View>(R.id.rl_block_container).setOnClickListener(this)
        findViewById<View>(R.id.rl_help_container).setOnClickListener(this)
        findViewById<View>(R.id.rl_setting_container).setOnClickListener(this)
        // This row uses the onClick extension instead of the activity listener, so it has no
        // branch in onClick and skips the ClickGuard check there.
        findViewById<View>(R.id.rl_my_data_container).onClick {
            val param =
                WebKitParam(H5Url.URL_MY_DATA.url, true)
            param.canLongClick = false
            InKeWebActivity.openLinkNoLimit(this@UserMoreActivity, param)
        }
        // Writes the current stored value back unchanged while syncing the icon and tag to it.
        updateVideoSwitch(findViewById(R.id.iv_video_switch), MatchPrefs.isAutoVideo())
        // The row stays hidden until the view model has posted at least once for this uid.
        findViewById<RelativeLayout>(R.id.rl_my_data_container).apply {
            visibility =
                if (!MMKV.defaultMMKV().decodeBool("show_my_data" + UserManager.ins().uid,
                        false
                    )
                ) View.GONE else View.VISIBLE
        }
    }


}
