/*
 * Sends gifts to one target user or to a list of receivers and drives the combo display for
 * combo-type gifts. After the first successful send of a combo gift, a countdown on the main
 * looper redraws the combo view every 100 ms. After duration ms it hides the view. Each repeated
 * send of the same gift raises the count and restarts the countdown. The alias methods only
 * forward to setTargetId, show, onComboTouch or onVisibilityChanged.
 */
package com.galleza.shayla.presenter

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.galleza.shayla.GiftResourceManager
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.bean.GiftType
import com.galleza.shayla.http.GiftSendBean
import com.galleza.shayla.strategy.SendGiftStrategy
import i.i.c.combo.ComboControl
import i.i.c.combo.ComboView

open class PGiftWall(
    private val duration: Int,
    private val userLiveCard: ComboView,
    private val stageLayout: ComboControl,
    private val beforeSend: (GiftBean) -> Unit = {},
    private val onGiftSendSuccess: (GiftSendBean) -> Unit = {},
    private val onGiftSent: (GiftSendBean) -> Unit = {}
) {

    private var targetId = 0
    // When not empty, sends go to these ids instead of targetId; setting a new target clears the
    // list.
    private var receiverIds: IntArray = IntArray(0)

    private val handler = Handler(Looper.getMainLooper())
    private var comboGift: GiftBean? = null
    private var comboCount = 0
    private var comboStart = 0L

    private val comboTick = object : Runnable {
        override fun run() {
            val elapsed = System.currentTimeMillis() - comboStart
            if (elapsed >= duration) {
                stopCombo()
                return
            }
            // Passes the remaining share as a percentage. Example: with duration 3000 and 750 ms
            // elapsed, 100 - 75000 / 3000 = 75.
            userLiveCard.changeComboViewInfo(null, null, (100 - elapsed * 100 / duration).toInt())
            handler.postDelayed(this, 100)
        }
    }

    fun show() {
        stageLayout.onComboShow()
    }

    fun show(uid: Int) {
        setTargetId(uid)
        show()
    }

    fun hide() {
        stageLayout.onComboHide()
    }

    fun openGiftWall(uid: String) {
        // A uid that does not parse as an Int keeps the current target.
        show(uid.toIntOrNull() ?: targetId)
    }

    fun setTargetId(uid: Int) {
        targetId = uid
        receiverIds = IntArray(0)
    }

    fun bindUser(uid: Int) = setTargetId(uid)

    fun selectUser(uid: Int) = setTargetId(uid)

    fun setUser(uid: Int) = setTargetId(uid)

    fun setReceiverIds(ids: IntArray) {
        receiverIds = ids
    }

    open fun provideGifts(): List<GiftBean> = GiftResourceManager.wallGifts()

    fun giftList(): List<GiftBean> = provideGifts()

    fun sendGift(gift: GiftBean) {
        beforeSend(gift)
        val isCombo = gift.type == GiftType.COMBO.value
        // Example: receivers [7, 9] send the gift twice, once to each id; with no receivers set,
        // it goes to targetId alone.
        val targets = if (receiverIds.isNotEmpty()) receiverIds.toList() else listOf(targetId)
        var comboStarted = false
        targets.forEach { uid ->
            SendGiftStrategy.sendGift(uid, gift, { result ->
                onGiftSendSuccess(result)
                onGiftSent(result)
                // Only the first success across all targets starts the combo, so one send counts
                // once however many receivers there are.
                if (isCombo && !comboStarted) {
                    comboStarted = true
                    startCombo(gift)
                }
            }, isCombo = isCombo)
        }
    }

    private fun startCombo(gift: GiftBean) {
        // The count grows only while the same gift id stays active. A different gift, or any gift
        // after stopCombo cleared the state, starts again at 1.
        comboCount = if (comboGift?.id == gift.id) comboCount + 1 else 1
        comboGift = gift
        comboStart = System.currentTimeMillis()
        userLiveCard.setComboVisible(true)
        userLiveCard.changeComboViewInfo(gift.image, comboCount, 100)
        // Removing the pending tick first keeps two tick chains from running at once.
        handler.removeCallbacks(comboTick)
        handler.post(comboTick)
    }

    private fun stopCombo() {
        handler.removeCallbacks(comboTick)
        comboGift = null
        comboCount = 0
        userLiveCard.setComboVisible(false)
    }

    fun onComboTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Lifting the finger resends the active combo gift; with no combo active nothing is
            // sent. Every event is reported as consumed.
            comboGift?.let { sendGift(it) }
        }
        return true
    }

    fun handleComboTouch(view: View, event: MotionEvent): Boolean = onComboTouch(view, event)

    fun onHide() {
        stopCombo()
    }

    open fun onVisibleChanged(visible: Boolean) {
        onVisibilityChanged(visible)
    }

    open fun onWallVisibilityChanged(visible: Boolean) {
        onVisibilityChanged(visible)
    }

    open fun onVisibilityChanged(show: Boolean) {}
}
