package com.galleza.shayla

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.media.bind
import app.widget.GiftPanel
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.bean.GiftType
import com.galleza.shayla.dialog.UserInfoCardDialog
import com.galleza.shayla.http.ApiV2MessageSendBean
import com.galleza.shayla.http.GiftSendBean
import com.galleza.shayla.view.SendGiftDialog
import com.galleza.shayla.strategy.SendGiftStrategy
import app.base.android.ui.click.guard.ClickGuard
import app.base.lib.module.service.api.ActionCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class IMMessageListNewActivity {

    /** 发消息后的回调 */
    internal inner class SendMessageBackCallback :
        Function1<ApiV2MessageSendBean?, Unit> {
        override fun invoke(bean: ApiV2MessageSendBean?) {
            if (bean != null) {
                when (bean.errorCode) {
                    5003 -> {
                        MaleLimitDialogActivity.Launcher(
                            this@IMMessageListNewActivity,
                            bean.errorMsg
                        ).start()
                        // Returning here skips the animation below, so a limit response shows only
                        // the limit screen; the 13018 case falls through and can still animate.
                        return
                    }

                    13018 -> {
                        // This runs on lifecycleScope, so the delayed dialog is dropped if the
                        // lifecycle ends during the wait.
                        lifecycleScope.launch(Dispatchers.Main) {
                            hideKeyboardAndEmoji()
                            // 延时弹窗
                            delay(300)
                            showLuckyGiftGuideDialog(this@IMMessageListNewActivity, "6")
                        }

                    }
                }
            }

            // 播放动效
            if (giftPlayer?.isPlaying() != true && bean != null) {
                val rpTime = bean.showRpAnimate
                // Zero or a negative play time leaves the red-packet view untouched.
                if (rpTime > 0) {
                    messageListRedPacketView.setPlayTime(rpTime)
                }
                // A null id is treated like a blank one, so no animation is set.
                val rpId = bean.showTeaseGiftAnimate ?: ""
                if (rpId.isNotBlank()) {
                    messageListRedPacketView.setPlayAnimate(rpId)
                }
            }
        }
    }

    /** 点击后弹出用户信息卡 */
    internal inner class CustomUiClickListener(
        private val uid: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // A fast repeat click is dropped before any coroutine starts.
            if (ClickGuard.isFastClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                UserInfoCardDialog(this@IMMessageListNewActivity, uid = uid, from = 3).show()
            }.bind(v)
        }
    }

    class VideoLinkCallback : ActionCallback {
        override fun onAction() {
        }
    }

    internal inner class GiftResendSendCallback : Function1<GiftBean, Unit> {
        override fun invoke(gift: GiftBean) {
            // This sets buzId on the caller's gift object itself, before it is sent.
            gift.buzId = 2
            GiftSendResultCallback().also { callback ->
                SendGiftStrategy.sendGift(
                    userId,
                    gift,
                    callback,
                    isComboGift = gift.type == GiftType.COMBO.value
                )
            }
        }

        internal inner class GiftSendResultCallback : Function1<GiftSendBean, Unit> {
            override fun invoke(successResult: GiftSendBean) {
                // With no message strategy or gift player, that step is skipped.
                messageStrategy?.let {
                    it.refresh()
                }
                giftPlayer?.pushGift(successResult.msg.toGiftBean())
            }
        }
    }

    /** 再次送礼弹窗的文案配置 */
    internal class GiftResendDialogTexts(private val giftBean: GiftBean, private val isSender: Boolean) :
        GiftPanel {
        override fun isEnabled(): Boolean {
            return true
        }

        override fun isSelectable(): Boolean {
            return true
        }

        override fun computeOffset(position: Int): Int {
            return position
        }

        override fun formatGiftText(gift: GiftBean): CharSequence {
            // The lucky-gift choice and text come from the gift this panel was built with; only
            // the other branch uses the argument's name.
            return if (giftBean.isFromLuckyGift)
                "使用${giftBean.luckyName}开出了\n" +
                        "${giftBean.gold}金币${giftBean.name}"
            else
                gift.name
        }

        override fun getLabel(): String {
            return if (isSender) "继续赠送" else "回赠礼物"
        }
    }

    /** 延时后弹出再次送礼弹窗 */
    internal suspend fun showGiftReSendDialogDelayed(giftBean: GiftBean, isSender: Boolean) {
        // The dialog shows 100 ms later, and not at all if the calling coroutine is cancelled
        // first.
        delay(100)
        SendGiftDialog(
            this@IMMessageListNewActivity,
            giftBean,
            GiftResendDialogTexts(
                giftBean,
                isSender
            ), GiftResendSendCallback()
        ).show()
    }
}
