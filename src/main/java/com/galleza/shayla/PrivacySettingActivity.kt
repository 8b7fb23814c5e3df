/*
 * Loads and edits four hide-or-show settings on this screen: guardians, gifts, level and effects.
 * Each setting has a boolean field that is copied into its button's selected state. On create,
 * each setting is fetched from UserStatusService, and a `hide` value of 1 marks it hidden. A tap
 * flips the field and button at once, then sends 1 or 0. If the request fails, its `fail` block
 * flips both back.
 */
package com.galleza.shayla

import android.os.Bundle
import android.widget.LinearLayout
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.http.ApiSetUserStatusParam
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.reqWithScope
import kotlinx.android.synthetic.main.activity_privacy_setting.*
import app.api.UserStatusService
import app.net.result.RequestFailure
import com.galleza.shayla.util.DisplayUtil

class PrivacySettingActivity : BaseActivity() {

    /**
     * True means hidden. All four start false, so every button shows unselected until its fetch
     * succeeds; a null `data` keeps that default.
     */
    private var privacyHidden = false
    private var giftHidden = false
    private var levelHidden = false
    private var effectHidden = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_setting)

        // Zero width and status-bar height make this view a spacer that pushes the content below
        // the system status bar.
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(
            0,
            DisplayUtil.getStatusBarHeight(this)
        )

        // 幽灵隐身状态
        reqWithScope(
            UserStatusService::class.java,
            request = { getGuardiansStatus() },
            success = {
                it.data?.apply {
                    // Only a value of exactly 1 counts as hidden; 0 or any other number leaves the
                    // setting visible.
                    privacyHidden = hide == 1

                    btn_privacy.isSelected = privacyHidden
                }
            },
            failureClass = RequestFailure::class.java
        )
        // If tapped before the initial fetch returns, that fetch's success later overwrites the
        // tapped value with the server's.
        btn_privacy.onClick {
            // The view updates before the server answers: false becomes true, the button is
            // selected, and 1 is sent.
            privacyHidden = !privacyHidden
            btn_privacy.isSelected = privacyHidden
            // The label makes the request run on the activity itself rather than on the click
            // lambda's receiver.
            this@PrivacySettingActivity.reqWithScope(
                UserStatusService::class.java,
                request = { setGuardiansSetting(ApiSetUserStatusParam(if (privacyHidden) 1 else 0)) },
                fail = {
                    privacyHidden = !privacyHidden
                    btn_privacy.isSelected = privacyHidden
                },
                failureClass = RequestFailure::class.java
            )
        }

        // 礼物隐身状态
        reqWithScope(
            UserStatusService::class.java,
            request = { getGiftStatus() },
            success = {
                it.data?.apply {
                    giftHidden = hide == 1

                    btn_gift.isSelected = giftHidden
                }
            },
            failureClass = RequestFailure::class.java
        )
        // Same flow as the guardians toggle: flip first, send 1 or 0, and undo the flip on
        // failure.
        btn_gift.onClick {
            giftHidden = !giftHidden
            btn_gift.isSelected = giftHidden
            this@PrivacySettingActivity.reqWithScope(
                UserStatusService::class.java,
                request = { setGiftSetting(ApiSetUserStatusParam(if (giftHidden) 1 else 0)) },
                fail = {
                    giftHidden = !giftHidden
                    btn_gift.isSelected = giftHidden
                },
                failureClass = RequestFailure::class.java
            )
        }

        // 等级隐身状态
        reqWithScope(
            UserStatusService::class.java,
            request = { getLevelStatus() },
            success = {
                it.data?.apply {
                    levelHidden = hide == 1

                    btn_level.isSelected = levelHidden
                }
            },
            failureClass = RequestFailure::class.java
        )
        // The level toggle repeats that flow with setLevelSetting.
        btn_level.onClick {
            levelHidden = !levelHidden
            btn_level.isSelected = levelHidden
            this@PrivacySettingActivity.reqWithScope(
                UserStatusService::class.java,
                request = { setLevelSetting(ApiSetUserStatusParam(if (levelHidden) 1 else 0)) },
                fail = {
                    levelHidden = !levelHidden
                    btn_level.isSelected = levelHidden
                },
                failureClass = RequestFailure::class.java
            )
        }

        // 特效隐身状态
        reqWithScope(
            UserStatusService::class.java,
            request = { getEffectStatus() },
            success = {
                it.data?.apply {
                    effectHidden = hide == 1

                    btn_effect.isSelected = effectHidden
                }
            },
            failureClass = RequestFailure::class.java
        )
        // The effect toggle repeats that flow with setEffectSetting.
        btn_effect.onClick {
            effectHidden = !effectHidden
            btn_effect.isSelected = effectHidden
            this@PrivacySettingActivity.reqWithScope(
                UserStatusService::class.java,
                request = { setEffectSetting(ApiSetUserStatusParam(if (effectHidden) 1 else 0)) },
                fail = {
                    effectHidden = !effectHidden
                    btn_effect.isSelected = effectHidden
                },
                failureClass = RequestFailure::class.java
            )
        }


        // The title bar's left action closes the screen; settings already sent are not rolled
        // back.
        view_privacy_titlebar.setLeftClick {
            finish()
        }
    }

}
