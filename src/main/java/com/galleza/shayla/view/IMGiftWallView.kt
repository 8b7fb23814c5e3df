/*
 * Shows a gift panel that pages gifts eight at a time, lets the user pick a gift and a quantity,
 * and passes a copy of the chosen gift to pGiftWall for sending. Picking a gift in the adapter
 * stores it, shows its description and resets the quantity to x1. The quantity lives only as the
 * "x<n>" text of giftWallNum and is parsed back whenever it is needed. As ComboView and
 * ComboControl, the view slides in and out, updates the combo ring and forwards combo touches to
 * pGiftWall. When pGiftWall is null, sending, combo touches and hide notifications do nothing.
 */
package com.galleza.shayla.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.dinuscxj.progressbar.CircleProgressBar
import com.galleza.shayla.GiftResourceManager
import com.galleza.shayla.R
import com.galleza.shayla.adapter.GiftWallAdapter
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.financial.WalletUtils
import com.galleza.shayla.presenter.PGiftWall
import com.galleza.shayla.user.charge.UserChargeDialog
import com.galleza.shayla.util.dpToPxFloat
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import i.i.c.combo.ComboControl
import i.i.c.combo.ComboView
import app.media.bindJob
import app.media.prepareClick
import app.widget.PanelInfo
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class IMGiftWallView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), ComboView, ComboControl {

    @SuppressLint("SetTextI18n")
    private val adapter = GiftWallAdapter { bean ->
        selectedGift = bean
        bindGiftDesc(bean)
        setComboVisible(false)
        bindJob(MainScope().launch {
            findViewById<TextView>(R.id.giftWallNum).text = "x1"
        }, this)
    }
    /**
     * Last balance received by updateWallet.
     */
    private var gold = 0
    var pGiftWall: PGiftWall? = null
    /**
     * Gift from the last adapter callback; the quantity click compares it with
     * adapter.selectedItem to tell whether the selection has changed.
     */
    private var selectedGift: GiftBean? = null
    /**
     * Open quantity popup, kept so hide() can dismiss it; its dismiss listener sets it back to
     * null.
     */
    private var numSelectPopup: GiftNumSelectPopupWindow? = null
    /**
     * Written onto every gift sent from this view.
     */
    var buzId = 1
    /**
     * popUp runs at the end of onComboShow, and peekUp runs after the hide animation ends.
     */
    private var popUp: () -> Unit = {}
    private var peekUp: () -> Unit = {}

    init {
        // Inflates into this view, so every findViewById below finds the panel's children.
        View.inflate(context, R.layout.gift_wall_view, this)

        /** dismiss self when click on mask area **/
        prepareClick(this)
        // ClickGuard drops rapid repeat clicks here and in every later listener.
        setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            bindJob(GlobalScope.launch(Dispatchers.Main) {
                hide()
            }, view)
        }

        /** load data into viewpage to display gifts **/
        findViewById<ViewPager>(R.id.giftWallViewPager).apply {
            adapter = this@IMGiftWallView.adapter
        }

        val chargeView = findViewById<LinearLayout>(R.id.giftWallCharge)
        prepareClick(chargeView)
        chargeView.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            bindJob(GlobalScope.launch(Dispatchers.Main) {
                // Casts the context to FragmentActivity, so the view must sit in a
                // FragmentActivity or this throws ClassCastException.
                UserChargeDialog(context as FragmentActivity, "8").show()
            }, view)
        }

        val sendLayout = findViewById<LinearLayout>(R.id.giftWallSendLayout)
        prepareClick(sendLayout)
        sendLayout.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            bindJob(GlobalScope.launch(Dispatchers.Main) {
                // A different selection than the last callback reported starts the quantity again
                // at x1.
                if (adapter.selectedItem != selectedGift) {
                    findViewById<TextView>(R.id.giftWallNum).text = "x1"
                }
                // Drops the leading "x": "x12" gives 12. Empty text throws
                // IndexOutOfBoundsException and non-numeric text throws NumberFormatException, and
                // both fall back to 1.
                val currentNum = try {
                    findViewById<TextView>(R.id.giftWallNum).text.subSequence(1, findViewById<TextView>(R.id.giftWallNum).text.length).toString().toInt()
                } catch (e: IndexOutOfBoundsException) {
                    1
                } catch (e: NumberFormatException) {
                    1
                }
                val price = adapter.selectedItem?.gold ?: 10
                // Uses the gift's own maxNum if it has one, otherwise the balance divided by the
                // price. A price of 0 or less divides by 10 instead.
                val maxNum = adapter.selectedItem?.maxNum
                        ?: (GiftResourceManager.currentGold() / if (price > 0) price else 10)
                // The arrow stays selected while the popup is open, and the dismiss listener
                // clears it.
                findViewById<ImageView>(R.id.giftSendNumArrow).isSelected = true
                GiftNumSelectPopupWindow(context, this@IMGiftWallView, adapter.selectedItem?.isLuckyGift
                        ?: false)
                        .apply {
                            setOnDismissListener { findViewById<ImageView>(R.id.giftSendNumArrow).isSelected = false; numSelectPopup = null }
                            updateItems(currentNum, maxNum)
                            // Writes "x<n>" back and recomputes intimacy as intimacyValue × n, for
                            // example 3 × 5 shown as "15".
                            setOnNumSelected {
                                findViewById<TextView>(R.id.giftWallNum).text = "x${it}"
                                findViewById<TextView>(R.id.tvIntimacy).text = context.getString(R.string.gift_wall_intimacy_desc, adapter.selectedItem?.run {
                                    formatNumber((intimacyValue * it).toFloat())
                                })
                            }
                        }.also {
                            numSelectPopup = it

                        }
                        .showAtAnchor(findViewById<LinearLayout>(R.id.giftWallNumLayout))
            }, view)
        }

        val sendView = findViewById<TextView>(R.id.giftWallSend)
        prepareClick(sendView)
        sendView.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            bindJob(GlobalScope.launch(Dispatchers.Main) {
                // Sets num and buzId on the result of safeCopy, not on the adapter's selected
                // bean, and sends nothing when no gift is selected.
                adapter.selectedItem?.let(GiftBean::safeCopy)?.let {
                    it.num = try {
                        findViewById<TextView>(R.id.giftWallNum).text.subSequence(1, findViewById<TextView>(R.id.giftWallNum).text.length).toString().toInt()
                    } catch (e: IndexOutOfBoundsException) {
                        1
                    } catch (e: NumberFormatException) {
                        1
                    }
                    it.buzId = buzId
                    pGiftWall?.sendGift(it)
                }
            }, view)
        }

        /** listen combo events **/
        initCombo()
        loadGifts()
    }

    private fun bindGiftDesc(bean: GiftBean) {
        // With no description image, the intimacy text is shown in that spot; otherwise the image
        // is shown, and it is clickable only when descUrl is present.
        if (bean.descImg.isNullOrBlank()) {
            val tv = findViewById<TextView>(R.id.tvIntimacy)
            tv.text = context.getString(R.string.gift_wall_intimacy_desc, formatNumber(bean.intimacyValue.toFloat()))
            tv.visibility = View.VISIBLE

            val img = findViewById<SafetySimpleDraweeView>(R.id.giftWallDesc)
            img.visibility = View.INVISIBLE
        } else {
            val img = findViewById<SafetySimpleDraweeView>(R.id.giftWallDesc)
            img.setImageURI(bean.descImg)
            if (!bean.descUrl.isNullOrBlank()) {
                prepareClick(img)
                img.setOnClickListener { view ->
                    if (ClickGuard.isFastClick(view)) return@setOnClickListener
                    bindJob(GlobalScope.launch(Dispatchers.Main) {
                        SoulmatchWebViewDialog(context as FragmentActivity, object : PanelInfo {
                            override fun getUrl(): String? = bean.descUrl
                        }).show()
                    }, view)
                }
            } else {
                // Clears any listener left from a gift that was picked earlier and had a link.
                img.setOnClickListener(null)
            }
            findViewById<TextView>(R.id.tvIntimacy).visibility = View.INVISIBLE
            findViewById<SafetySimpleDraweeView>(R.id.giftWallDesc).visibility = View.VISIBLE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initCombo() {
        findViewById<CircleProgressBar>(R.id.giftComboProgress).setProgressFormatter(object : CircleProgressBar.ProgressFormatter {
            // An empty formatter keeps text off the progress ring.
            override fun format(progress: Int, max: Int) = ""
        })
        // Touches go to the presenter; without one, false leaves the touch unconsumed.
        findViewById<View>(R.id.giftWallCombo).setOnTouchListener { v, event ->
            pGiftWall?.onComboTouch(v, event)
                    ?: false
        }
    }

    /**
     * Keeps a fraction only when there is one: 2.5 gives "2.5", and 3.0 gives "3".
     */
    private fun formatNumber(num: Float) = if (num.toFloat() - num.toInt() > 0) {
        num.toFloat()
    } else {
        num.toInt()
    }.toString()

    /**
     * Tells the presenter and closes the quantity popup, then slides the panel down over 200 ms.
     * The view becomes INVISIBLE only when the animation ends, so it stays on screen while it
     * slides.
     */
    private fun hide() {
        pGiftWall?.onHide()
        numSelectPopup?.dismiss()
        val anim = TranslateAnimation(0f, 0f, 0f, 295f.dpToPxFloat()).apply {
            duration = 200
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    visibility = View.INVISIBLE
                    peekUp()
                }

                override fun onAnimationStart(animation: Animation?) {
                }

            })
        }
        startAnimation(anim)
    }

    /**
     * An empty gift list returns early and leaves the current pages as they are. windowed(8, 8,
     * true) keeps the last partial page, so 19 gifts become pages of 8, 8 and 3, and the tabs are
     * bound after the pages are set.
     */
    fun loadGifts() {
        (GiftResourceManager.wallGifts().takeIf(Collection<*>::isNotEmpty) ?: return).run {
            this@IMGiftWallView.adapter.setPages(windowed(8, 8, true))
            findViewById<SmartTabLayout>(R.id.giftWallTab).setViewPager(findViewById<ViewPager>(R.id.giftWallViewPager))
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // Android also calls this when an ancestor's visibility changes, so the presenter hears
        // about those changes too.
        pGiftWall?.onVisibleChanged(visibility == View.VISIBLE)
    }

    override fun onComboHide() {
        hide()
    }

    override fun onComboShow() {
        // Made visible before the slide-up starts so the animation can be seen, and the balance is
        // refreshed on every show.
        visibility = View.VISIBLE
        val anim = TranslateAnimation(0f, 0f, 295f.dpToPxFloat(), 0f).apply {
            duration = 200
        }
        startAnimation(anim)
        updateWallet()
        popUp()
    }

    fun updateWallet() {
        WalletUtils.fetchWallet {
            gold = it.gold
            // Shows the fetched balance.
            findViewById<TextView>(R.id.giftWallGoldNum)?.text = "${it.gold}"
        }
    }

    @SuppressLint("SetTextI18n")
    override fun changeComboViewInfo(giftPic: String?, giftNum: Int?, sendProcess: Int?) {
        // A null argument leaves that part of the combo display unchanged.
        giftPic?.let { findViewById<SafetySimpleDraweeView>(R.id.giftComboPic).setImageURI(it) }
        giftNum?.let { findViewById<TextView>(R.id.giftComboNum).text = "x$it" }
        sendProcess?.let { findViewById<CircleProgressBar>(R.id.giftComboProgress).setProgress(it) }
    }


    override fun setComboVisible(visibility: Boolean) {
        // INVISIBLE rather than GONE keeps the combo button's layout space.
        findViewById<View>(R.id.giftWallCombo).setVisibility(if (visibility) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        })
    }
}
