/*
 * Handles the server reply after a message is sent. One error code opens a limit screen and stops.
 * Another hides the input and opens the gift panel, yet still falls through. Otherwise the reply
 * can start red-packet animations.
 */
package com.galleza.shayla

import androidx.lifecycle.lifecycleScope
import com.galleza.shayla.http.ApiV2MessageSendBean
import com.galleza.shayla.view.MessageRedPacketView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SendMessageBackCallback(private val activity: IMMessageListActivity): (ApiV2MessageSendBean?) -> Unit {
    override fun invoke(response: ApiV2MessageSendBean?) {
        // This returns early, so no animation runs for this code.
        if (response != null && response.errorCode == 5003) {
            MaleLimitDialogActivity.Launcher(activity, response.errorMsg).start()
            return
        }
        if (response != null && response.errorCode == 5005) {
            // The 300 ms pause sits between hiding the input panel and opening the gift panel.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                activity.hideInputPanel()
                delay(300)
                showGiftPanel(activity, "6")
            }
        }
        // Animations are skipped while a gift plays. A null gift player counts as not playing, so
        // they still run.
        if (activity.giftPlayer?.isPlaying() != true) {
            response?.also {
                // Only a positive showRpAnimate sets the play time.
                if (it.showRpAnimate > 0) {
                    activity.findViewById<MessageRedPacketView>(R.id.messageListRedPacketView)
                        .setPlayTime(it.showRpAnimate)
                }
                // A null tease animation becomes empty, so the blank check skips it just as it
                // skips whitespace.
                val animate = it.showTeaseGiftAnimate ?: ""
                if (animate.isNotBlank()) {
                    activity.findViewById<MessageRedPacketView>(R.id.messageListRedPacketView)
                        .setPlayAnimate(animate)
                }
            }
        }
    }
}
