/*
 * Shows a bottom dialog that confirms sending one gift, with its image, price, intimacy gain and
 * count. buildContentLayout inflates the views and wires the click handlers, then applies
 * decor.computeOffset to gift.num before the first text refresh. When decor.isSelectable() is
 * true, tapping the count opens a GiftNumSelectPopupWindow, and each number picked there is
 * written into gift.num and redrawn by updateGiftTexts. The confirm button passes the same gift to
 * onConfirm and then dismisses. The popup reference is kept only while it is open, so dismiss can
 * close it together with the dialog.
 */
package com.galleza.shayla.view

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.base.android.ui.click.guard.ClickGuard
import app.shared.core.ext.applyClickStyle
import app.media.bindToView
import app.widget.GiftPanel
import com.galleza.shayla.GiftResourceManager
import com.galleza.shayla.R
import com.galleza.shayla.bean.GiftBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Confirmation dialog for sending one gift. The number picker appears only when decor.isSelectable()
 * is true. gift.num is changed in place, and that same object is handed to onConfirm.
 */
class SendGiftDialog(
        fragmentActivity: FragmentActivity,
        private val gift: GiftBean,
        private val decor: GiftPanel,
        private val onConfirm: ((GiftBean) -> Unit)?
) : BottomBaseDialog(fragmentActivity) {

    /**
     * Open count picker, or null when none is showing; the popup's own dismiss listener resets it.
     */
    private var numSelectWindow: GiftNumSelectPopupWindow? = null

    @SuppressLint("SetTextI18n")
    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_gift_send, parent)
        val giftImg: SafetySimpleDraweeView = parent.findViewById(R.id.giftImg)
        // A positive giftResId selects a URI from GiftResourceManager; otherwise the gift's own
        // image string is loaded.
        giftImg.setImageURI(if (gift.giftResId > 0) GiftResourceManager.getGiftImageUri(gift.giftResId) else gift.image)
        if(decor.isSelectable()) {
            parent.findViewById<View>(R.id.giftNumSelectLayout).apply { applyClickStyle() }.setOnClickListener { v ->
                if (ClickGuard.isRepeatedClick(v)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // Reads the current count back from the "x<num>" text written by
                    // updateGiftTexts by dropping its first character, so "x5" gives 5; empty or
                    // non-numeric text falls back to 1.
                    val oldNum = try {
                        val num = parent.findViewById<TextView>(R.id.giftNum)
                        num.text.run { "${this.subSequence(1, this.length)}".toInt() }
                    } catch (e: IndexOutOfBoundsException) {
                        1
                    } catch (e: NumberFormatException) {
                        1
                    }
                    // Upper bound for the picker: how many of this gift the gold balance covers at
                    // gift.gold each.
                    val max = GiftResourceManager.getGoldBalance() / gift.gold
                    numSelectWindow = GiftNumSelectPopupWindow(v.context, parent,gift.isFromLuckyGift)
                            .apply {
                                setOnDismissListener {
                                    numSelectWindow = null
                                }
                                // Opens the list at the currently shown count, capped by the
                                // balance-derived max.
                                updateItems(oldNum, max)
                                setOnNumSelected {
                                    gift.num = it
                                    updateGiftTexts()
                                }
                            }
                    numSelectWindow?.run {
                        showAtAnchor(parent.findViewById(R.id.giftNumSelectLayout))
                    }
                }.bindToView(v)
            }
        } else {
            // Uses Android visibility constants: INVISIBLE (4) keeps the picker's space when decor
            // is enabled, GONE (8) removes it.
            parent.findViewById<View>(R.id.giftNumSelectLayout).visibility = if (decor.isEnabled()) 4 else 8
            parent.findViewById<TextView>(R.id.giftTotalNum).apply {
                // VISIBLE (0) when enabled, otherwise GONE.
                this.visibility = if (decor.isEnabled()) 0 else 8
                this.text = "共${gift.num}个"
            }

        }
        parent.findViewById<TextView>(R.id.giftContent).text = decor.formatGiftText(gift)
        parent.findViewById<TextView>(R.id.giftConfirm).run {
            this.text = decor.getLabel()
            this.applyClickStyle()
            setOnClickListener { v ->
                if (ClickGuard.isRepeatedClick(v)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // gift carries whatever num the picker or computeOffset last set.
                    onConfirm?.invoke(gift)
                    dismiss()
                }.bindToView(v)
            }
        }
        // Runs after the listeners are attached but before the first text refresh, so the texts
        // and onConfirm both see the adjusted count.
        gift.num = decor.computeOffset(gift.num)
        updateGiftTexts()
    }

    @SuppressLint("SetTextI18n")
    private fun updateGiftTexts() {
        // A lucky gift in selectable mode shows a bare luckyGold total; otherwise gold is used
        // with a suffix. For example, gold 10 and num 3 give "30" plus the suffix.
        parent.findViewById<TextView>(R.id.giftPriceText).text = if (gift.isFromLuckyGift && decor.isSelectable()) (gift.luckyGold * gift.num).toString()  else "${gift.gold * gift.num}金币"
        // Formats the intimacy to one decimal, so 0.5 × 3 shows 1.5.
        parent.findViewById<TextView>(R.id.giftIntimacyText).text = "（亲密度+${String.format("%.1f", gift.intimacyValue * gift.num)}℃）"
        parent.findViewById<TextView>(R.id.giftNum).text = "x${gift.num}"
    }

    /**
     * Also closes an open count picker so it does not outlive the dialog.
     */
    override fun dismiss() {
        super.dismiss()
        numSelectWindow?.dismiss()
    }

    override fun getGravity(): Int = Gravity.CENTER_HORIZONTAL

    override fun isFullScreenStatusBar(): Boolean = true

    override fun isOutsideClickEnabled(): Boolean = false

    /**
     * Show and hide both load the same no_anim resource.
     */
    override fun createShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createHideAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }
}
