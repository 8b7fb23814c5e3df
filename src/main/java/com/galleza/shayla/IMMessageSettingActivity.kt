/*
 * Shows the chat settings screen for one friend, whose uid arrives as an Intent extra, and offers
 * a per-user translation toggle plus report, block and delete actions. initUI reads the uid and
 * wires the clicks. initViews subscribes to the view model's location, block, delete and
 * friendship results. initObserver then loads the profile and fires the location, like-count and
 * friendship requests. The friendship result decides how many actions the bottom sheet offers, and
 * a successful block or delete is broadcast before the screen closes.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.galleza.shayla.base.BaseMVVMActivity
import com.galleza.shayla.dialog.ReportDialog
import com.galleza.shayla.dialog.UserInfoCardDialog
import com.galleza.shayla.dialog.WarningTipsDialog
import com.galleza.shayla.link.model.LikeModel
import com.galleza.shayla.link.track.TextTranslateClick
import com.galleza.shayla.model.IMMessageSettingViewModel
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.track.UserProfileBlockClick
import com.galleza.shayla.track.UserProfileDeleteClick
import com.galleza.shayla.track.UserProfileReportClick
import com.galleza.shayla.view.UserAvatarView
import com.quavatro.ingkee.CountryInfoManager
import com.quavatro.ingkee.common.widget.dialog.IkBottomItemSheetDialog
import com.quavatro.ingkee.common.widget.view.CommonTitleBar
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.language.LanguageManager
import com.tencent.mmkv.MMKV

import app.media.FriendRelationEvents
import com.galleza.shayla.util.onClick
import app.profile.ProfileBadges
import app.profile.getAge
import app.repository.loader.UserModelLoader

import sdk.base.core.context.GlobalContext
import app.log.Logger
import app.login.UserManager

class IMMessageSettingActivity : BaseMVVMActivity<IMMessageSettingViewModel>() {

    companion object {
        /**
         * The uid travels under the "friend_uid" key, which initUI reads back with -1 as its
         * missing-value marker.
         */
        fun start(context: Context, friendUid: Int) {
            val intent = Intent(context, IMMessageSettingActivity::class.java)
            intent.putExtra("friend_uid", friendUid)
            context.startActivity(intent)
        }
    }

    /**
     * Stays 0 until initUI copies the extra in, so every later request depends on initUI running
     * first.
     */
    private var friendUid: Int = 0

    /**
     * False until friendModel emits, so the menu offers only the first action if it is opened
     * before the friendship reply arrives.
     */
    private var friendState: Boolean = false

    override fun getLayoutResId(): Int = 2131492931

    override fun createViewModel(): IMMessageSettingViewModel =
            ViewModelProvider(this).get(IMMessageSettingViewModel::class.java)

    override fun initUI() {
        findViewById<CommonTitleBar>(R.id.message_setting_title).setLeftClick {
            finish()
        }
        // A missing extra yields -1, which triggers finish().
        this.friendUid = intent.getIntExtra("friend_uid", -1)
        if (friendUid == -1) {
            finish()
        }
        val translationSwitch = findViewById<ImageView>(R.id.iv_translation_switch)
        updateTranslationSwitch(translationSwitch, isTranslationOn())
        translationSwitch.onClick {
            // The event value comes from the state before the flip: if translation is currently
            // on, it sends 0 and the switch turns off; if it is off, it sends 1.
            TextTranslateClick(if (isTranslationOn()) 0 else 1, "video").send()
            updateTranslationSwitch(findViewById(R.id.iv_translation_switch), !isTranslationOn())
        }
        findViewById<CommonTitleBar>(R.id.message_setting_title).setRightClick {
            showSettingMessageDialog()
        }

        findViewById<ConstraintLayout>(R.id.user_info_container).onClick {
            UserInfoCardDialog(this@IMMessageSettingActivity, uid = this@IMMessageSettingActivity.friendUid, type = 3).show()
        }
    }

    override fun initViews() {
        viewModel?.run {
            userLocationInfo.observe(this@IMMessageSettingActivity, Observer {
                findViewById<TextView>(R.id.friend_card_local).text = buildString {
                    append(it?.city)
                    append("  ")
                    append(it?.country)
                }
            })
            // A block result closes the screen whether it is true or false, but only true notifies
            // FriendRelationEvents.
            userBlackViewModel.observe(this@IMMessageSettingActivity, Observer {

                if (it) {
                    FriendRelationEvents.onFriendBlocked(this@IMMessageSettingActivity.friendUid)
                }
                finish()
            })

            // Same pattern as blocking: the screen always finishes, and only a true result reports
            // the deletion.
            userDeleteViewModel.observe(this@IMMessageSettingActivity, Observer {

                if (it) {
                    FriendRelationEvents.onFriendDeleted(this@IMMessageSettingActivity.friendUid)
                }
                finish()
            })
            friendModel.observe(this@IMMessageSettingActivity, Observer { isFriend ->
                this@IMMessageSettingActivity.friendState = isFriend
            })
        }
    }

    /**
     * The profile observer and the three requests below all use friendUid, so they rely on initUI
     * having already set it.
     */
    override fun initObserver() {
        UserModelLoader.observe(UserModelRepositoryGlue.getUserModel(friendUid), this, Observer { data ->
            val userModel = data?.user
            if (userModel != null) {
                with(userModel) {
                    findViewById<UserAvatarView>(R.id.friend_card_icon).setAvatar(portrait)
                    findViewById<TextView>(R.id.friend_card_nick).text = nick
                    CountryInfoManager.findByCountryCode(countryCode)?.let { country ->
                        findViewById<SafetySimpleDraweeView>(R.id.friend_card_country_flag).setImageURI(country.flagUrl)
                    }
                    findViewById<TextView>(R.id.friend_card_age).text = ProfileBadges.buildGenderSpan(this@IMMessageSettingActivity, gender, getAge())
                    findViewById<TextView>(R.id.friend_card_age).background = ProfileBadges.getGenderBackground(gender)
                    // The translation row is hidden when the current language string contains the
                    // friend's lang, using a case-sensitive match. For example, with current
                    // "en-US" and lang "en", the row is hidden.
                    if (LanguageManager.getInstanceHolder().currentLanguage.contains(lang, false)) {
                        findViewById<ConstraintLayout>(R.id.trans_container).visibility = View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.trans_container).visibility = View.VISIBLE
                    }
                }
            }
            // A null user leaves the card's previous content untouched and only writes a log line.
            if (userModel == null) {
                Logger.log(formatLog("IMMessageSettingActivity: userModel is null"))
            }
        })

        viewModel.getUserLocationInfo(friendUid)
        getGood()
        viewModel.reqFriendState(friendUid)
    }

    /**
     * The callback writes the count straight into the card, for example 12 becomes "12".
     */
    private fun getGood() {
        LikeModel.getLikeCount(friendUid) { count ->
            findViewById<TextView>(R.id.friend_card_goods).text = count.toString()
        }
    }

    // The translation preference is stored per logged-in user
    private fun isTranslationOn() = MMKV.defaultMMKV().decodeBool("translation${UserManager.ins().uid}", true)

    /**
     * Each call, including the first one from initUI, also saves the value, so opening the screen
     * writes the current or default setting to storage.
     */
    private fun updateTranslationSwitch(switch: ImageView, isOpen: Boolean) {
        switch.tag = isOpen
        switch.setImageResource(if (isOpen) 2131231536 else 2131231545)
        saveTranslationSetting(isOpen)
    }

    /**
     * Uses the same per-uid key that isTranslationOn reads, so both must stay in step.
     */
    private fun saveTranslationSetting(isOpen: Boolean) = MMKV.defaultMMKV().encode("translation${UserManager.ins().uid}", isOpen)

    private fun showSettingMessageDialog() {
        val builder = IkBottomItemSheetDialog.Builder(this) { position, _, dialog ->
            if (!isFinishing && !isDestroyed) {
                // Positions follow the order of titles below: 0 is report, 1 is block and 2 is
                // delete. Block and delete only take effect once the warning dialog is confirmed.
                when (position) {
                    0 -> {
                        UserProfileReportClick("IM").send()
                        ReportDialog(this, uid = friendUid).show()
                    }
                    1 -> {
                        UserProfileBlockClick("IM").send()
                        WarningTipsDialog(this, GlobalContext.getString(R.string.black_user_tips), {
                            viewModel.blackFriend(friendUid)
                        }).show()
                    }
                    2 -> {
                        UserProfileDeleteClick("IM").send()
                        WarningTipsDialog(this, GlobalContext.getString(R.string.delete_user_tips), {
                            viewModel.deleteFriend(friendUid)
                        }).show()
                    }
                }
                dialog.dismiss()
            }
        }
        // With friendState true the sheet lists three entries. Otherwise it lists only the entry
        // at position 0, so block and delete cannot be chosen for a non-friend.
        val titles = if (friendState) arrayListOf(GlobalContext.getString(2131820828), GlobalContext.getString(2131820645)
                , GlobalContext.getString(2131820874)) else arrayListOf(GlobalContext.getString(2131820828))
        builder.setTitles(titles)
        builder.create().show()
    }

}
