/*
 * Shows two per-user notification switches, one for push messages (iv_last_news) and one for
 * message details (iv_news_details), and stores each as a boolean in the default MMKV instance
 * under a fixed prefix plus the current user's uid, defaulting to on. initUI loads both stored
 * values through the same setters a tap uses, so icon, tag and storage stay in step. The setters
 * keep one rule: details can be on only while push is on, so enabling details turns push on and
 * disabling push turns details off.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import sdk.base.core.context.GlobalContext
import app.base.android.ui.click.guard.ClickGuard
import app.login.UserManager
import lib.app.common.ui.activity.config.ActivityStyle
import com.galleza.shayla.base.BaseMVVMActivity
import com.galleza.shayla.track.NotificationClick
import com.galleza.shayla.viewmodel.NotifySettingViewModel
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_notification_setting.*

@ActivityStyle(translucentStatus = true)
class NotifySettingActivity : BaseMVVMActivity<NotifySettingViewModel>(), View.OnClickListener {

    // The screen takes no extras; everything it shows is read from MMKV.
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, NotifySettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_notification_setting

    override fun initViews() {

    }

    override fun createViewModel(): NotifySettingViewModel {
        return ViewModelProvider(this).get(NotifySettingViewModel::class.java)
    }

    override fun initUI() {
        title_view.setLeftClick { finish() }
        title_view.title = GlobalContext.getResources().getString(R.string.notify_title)

        // Push is applied first and the details key is read only afterwards, so if push is stored
        // off, setPushSwitch has already written details off and the next read returns false.
        setPushSwitch(MMKV.defaultMMKV().decodeBool("PUSH_SWITCH" + UserManager.ins().uid, true))
        setDetailSwitch(MMKV.defaultMMKV().decodeBool("DETAIL_SWITCH" + UserManager.ins().uid, true))

        iv_news_details.setOnClickListener(this)
        iv_last_news.setOnClickListener(this)
    }

    override fun initObserver() {
    }

    // The mutual calls end after one hop: setDetailSwitch(true) calls setPushSwitch(true), which
    // does not call back, and setPushSwitch(false) calls setDetailSwitch(false), which likewise
    // stops.
    fun setDetailSwitch(toToggle: Boolean) {
        saveDetailSwitch(toToggle)
        updateSwitchIcon(iv_news_details, toToggle)
        if (toToggle) {
            setPushSwitch(true)
        }
    }

    fun setPushSwitch(toToggle: Boolean) {
        savePushSwitch(toToggle)
        updateSwitchIcon(iv_last_news, toToggle)
        if (!toToggle) {
            setDetailSwitch(false)
        }
    }

    // The tag holds the same boolean that picks the icon.
    fun updateSwitchIcon(imageView: ImageView, toToggle: Boolean) {
        imageView.tag = toToggle
        imageView.setImageResource(if (toToggle) com.galleza.shayla.R.mipmap.notify_switch_open else com.galleza.shayla.R.mipmap.notify_switch_close)
    }

    fun saveDetailSwitch(on: Boolean) {
        MMKV.defaultMMKV().encode("DETAIL_SWITCH" + UserManager.ins().uid, on)
    }

    fun savePushSwitch(on: Boolean) {
        MMKV.defaultMMKV().encode("PUSH_SWITCH" + UserManager.ins().uid, on)
    }

    override fun onClick(v: View) {
        // Taps that ClickGuard judges too soon after the previous one are dropped, so a double tap
        // cannot flip a switch twice and send two events.
        if (ClickGuard.isFastDoubleClick(v)) {
            return
        }
        when (v.id) {
            R.id.iv_last_news -> {
                // The new value is the inverse of the stored value (default on), not of the icon;
                // e.g. stored true gives false, so the event label is on_to_off.
                val toToggle = !MMKV.defaultMMKV().decodeBool("PUSH_SWITCH" + UserManager.ins().uid, true)
                setPushSwitch(toToggle)
                NotificationClick("new_message", if (toToggle) "off_to_on" else "on_to_off").send()
            }
            R.id.iv_news_details -> {
                val toToggle = !MMKV.defaultMMKV().decodeBool("DETAIL_SWITCH" + UserManager.ins().uid, true)
                setDetailSwitch(toToggle)
                NotificationClick("message_detail", if (toToggle) "off_to_on" else "on_to_off").send()
            }
        }
    }

}
