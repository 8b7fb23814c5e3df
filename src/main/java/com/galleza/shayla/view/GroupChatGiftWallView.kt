/*
 * Shows a slide-up panel of gifts laid out as pages, and lets the user pick a gift and a count and
 * send them through a PGiftWall presenter. Assigning pGiftWall loads the gift list into the
 * adapter in pages of eight. Tapping a gift stores it, shows its description image, hides the
 * combo button and resets the count label to x1. The count label holds text of the form "xN". The
 * count popup writes it and the send button parses it back, so both depend on that format.
 * ComboControl callbacks slide the panel in and out, and ComboView callbacks update the combo
 * picture, count and progress ring.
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
import i.i.c.combo.ComboControl
import i.i.c.combo.ComboView
import app.media.bindTo
import app.media.enableClick as enable
import app.widget.PanelInfo
import com.dinuscxj.progressbar.CircleProgressBar
import com.galleza.shayla.GiftResourceManager
import com.galleza.shayla.R
import com.galleza.shayla.adapter.GiftWallAdapter
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.financial.WalletUtils
import com.galleza.shayla.presenter.PGiftWall
import com.galleza.shayla.user.charge.UserChargeDialog
import com.galleza.shayla.util.dpToPxFloat
import com.galleza.shayla.util.onClick
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class GroupChatGiftWallView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ComboView, ComboControl {
    /**
     * Returns empty text so the combo progress ring draws no label.
     */
    private object EmptyProgressFormatter : CircleProgressBar.ProgressFormatter {
        override fun format(progress: Int, max: Int): CharSequence {
            return ""
        }
    }

    private var presenter: PGiftWall? = null
    private var gold = 0
    /**
     * Gift from the latest adapter tap, compared with adapter.selectedItem to tell whether the
     * count label still belongs to the current choice.
     */
    private var selectedGift: GiftBean? = null
    /**
     * Open count popup, kept so slideOut can dismiss it, and set back to null by the popup's
     * dismiss listener.
     */
    private var numSelectWindow: GiftNumSelectPopupWindow? = null

    @SuppressLint("SetTextI18n")
    private val adapter = GiftWallAdapter {
        selectedGift = it
        bindGiftDesc(it)
        setComboVisible(false)
        MainScope().launch {
            findViewById<TextView>(R.id.giftWallNum).text = "x1"
        }.bindTo(this)
    }

    /**
     * Setting a presenter reloads the gift pages at once; a null presenter makes updateGiftList
     * return early and keeps the current pages.
     */
    var pGiftWall: PGiftWall?
        get() = presenter
        set(value) {
            presenter = value
            updateGiftList()
        }

    init {
        View.inflate(context, 2131493476, this)
        enable()
        // A tap that reaches the panel itself, and not a child with its own click handler, hides
        // the panel.
        onClick {
            slideOut()
        }
        findViewById<ViewPager>(R.id.giftWallViewPager).adapter = adapter
        findViewById<LinearLayout>(R.id.giftWallCharge).run {
            enable()
            onClick {
                UserChargeDialog(context as FragmentActivity, "8").show()
            }
        }
        findViewById<LinearLayout>(R.id.giftWallSendLayout).run {
            enable()
            onClick {
                // When the adapter selection differs from the last tapped gift, the shown count
                // belongs to an earlier choice, so it goes back to x1 first.
                if (adapter.selectedItem != selectedGift) {
                    this@GroupChatGiftWallView.findViewById<TextView>(R.id.giftWallNum).text = "x1"
                }
                // Drops the leading "x" and parses the rest, so "x10" gives 10; empty text makes
                // subSequence(1, 0) throw and non-numeric text fails to parse, and both cases fall
                // back to 1.
                val num = try {
                    this@GroupChatGiftWallView.findViewById<TextView>(R.id.giftWallNum).text.subSequence(1, this@GroupChatGiftWallView.findViewById<TextView>(R.id.giftWallNum).text.length).toString().toInt()
                } catch (ignore: IndexOutOfBoundsException) {
                    1
                } catch (ignore: NumberFormatException) {
                    1
                }
                // With no selection the price defaults to 10; without a gift maxNum the cap is
                // available gold divided by price, or by 10 if the price is not positive, so 250
                // gold at price 25 gives 10.
                val price = adapter.selectedItem?.gold ?: 10
                val maxNum = adapter.selectedItem?.maxNum ?: (GiftResourceManager.availableGold() / if (price > 0) price else 10)
                // The arrow stays selected while the popup is open, and the dismiss listener
                // clears that state.
                this@GroupChatGiftWallView.findViewById<ImageView>(R.id.giftSendNumArrow).isSelected = true
                numSelectWindow = GiftNumSelectPopupWindow(
                    context,
                    this@GroupChatGiftWallView,
                    adapter.selectedItem?.isLuckyGift == true
                ).apply {
                    setOnDismissListener {
                        this@GroupChatGiftWallView.findViewById<ImageView>(R.id.giftSendNumArrow).isSelected = false
                        numSelectWindow = null
                    }
                    updateItems(num, maxNum)
                    // Writes the chosen number back in the "xN" form that the send button parses.
                    setOnNumSelected {
                        this@GroupChatGiftWallView.findViewById<TextView>(R.id.giftWallNum).text = "x$it"
                    }
                }
                numSelectWindow?.showAtAnchor(this@GroupChatGiftWallView.findViewById<LinearLayout>(R.id.giftWallNumLayout))
            }
        }
        findViewById<TextView>(R.id.giftWallSend).run {
            enable()
            onClick {
                // Nothing is sent when no gift is selected; the count is parsed the same way as
                // for the popup, with 1 as fallback.
                adapter.selectedItem?.safeCopy()?.also {
                    val num = try {
                        this@GroupChatGiftWallView.findViewById<TextView>(R.id.giftWallNum).text.subSequence(1, this@GroupChatGiftWallView.findViewById<TextView>(R.id.giftWallNum).text.length).toString().toInt()
                    } catch (ignore: IndexOutOfBoundsException) {
                        1
                    } catch (ignore: NumberFormatException) {
                        1
                    }
                    it.num = num
                    it.buzId = 4
                    pGiftWall?.sendGift(it)
                }
            }
        }
        setupComboView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupComboView() {
        // Touch events on the combo button go to the presenter; with no presenter they return
        // false, so they are not consumed.
        findViewById<CircleProgressBar>(R.id.giftComboProgress).setProgressFormatter(EmptyProgressFormatter)
        findViewById<View>(R.id.giftWallCombo).setOnTouchListener { v, event ->
            pGiftWall?.handleComboTouch(v, event) ?: false
        }
    }

    /**
     * Tells the presenter, closes the count popup, then slides the panel 295dp down over 200 ms.
     */
    private fun slideOut() {
        presenter?.onHide()
        numSelectWindow?.dismiss()
        val height = 295F.dpToPxFloat()
        val anim = TranslateAnimation(0F, 0F, 0F, height)
        anim.duration = 200
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // Hiding only when the animation ends keeps the slide visible; INVISIBLE keeps the
                // panel's layout space.
                visibility = View.INVISIBLE
            }

            override fun onAnimationStart(animation: Animation?) {}
        })
        startAnimation(anim)
    }

    private fun updateGiftList() {
        // With no presenter or an empty list, the current pages stay as they are.
        val list = presenter?.giftList() ?: return
        if (list.isEmpty()) return
        // Splits the list into pages of eight and keeps a short last page, so 19 gifts give pages
        // of 8, 8 and 3; the tabs are bound afterwards so they match the new page count.
        adapter.setPages(list.windowed(8, 8, true))
        findViewById<SmartTabLayout>(R.id.giftWallTab).setViewPager(findViewById(R.id.giftWallViewPager))
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // The visibility argument belongs to changedView, which may be an ancestor, so the
        // presenter hears of changes in parent visibility too.
        presenter?.onWallVisibilityChanged(visibility == View.VISIBLE)
    }

    override fun onComboShow() {
        // The reverse of slideOut: the panel becomes visible first, then slides up from 295dp
        // below, and the balance is refreshed.
        visibility = View.VISIBLE
        val height = 295F.dpToPxFloat()
        val anim = TranslateAnimation(0F, 0F, height, 0F)
        anim.duration = 200
        startAnimation(anim)
        updateWallet()
    }

    override fun onComboHide() {
        slideOut()
    }

    fun updateWallet() {
        WalletUtils.fetchWallet {
            gold = it.gold
            // Safe call because findViewById may return null when the callback runs.
            findViewById<TextView>(R.id.giftWallGoldNum)?.text = "${it.gold}"
        }
    }

    fun setUser(user: UserModel) {
        findViewById<GiftWallTopView>(R.id.giftWallTopView).setUser(user)
    }

    fun setUsers(users: List<UserModel>) {
        findViewById<GiftWallTopView>(R.id.giftWallTopView).setUserList(users)
        // Ids keep the order of users, and duplicates are not removed.
        val ids = users.map { it.id }
        presenter?.setReceiverIds(ids.toIntArray())
    }

    @SuppressLint("SetTextI18n")
    override fun changeComboViewInfo(giftPic: String?, giftNum: Int?, sendProcess: Int?) {
        giftPic?.also {
            findViewById<SafetySimpleDraweeView>(R.id.giftComboPic).setImageURI(it)
        }
        giftNum?.also {
            findViewById<TextView>(R.id.giftComboNum).text = "x$it"
        }
        sendProcess?.also {
            findViewById<CircleProgressBar>(R.id.giftComboProgress).progress = it
        }
    }

    override fun setComboVisible(visibility: Boolean) {
        // INVISIBLE rather than GONE, so the layout keeps the combo button's slot.
        findViewById<View>(R.id.giftWallCombo).visibility = if (visibility) View.VISIBLE else View.INVISIBLE
    }

    private fun bindGiftDesc(gift: GiftBean) {
        // With no description image the view is hidden; otherwise a description URL makes the
        // image open a web dialog.
        if (gift.descImg == null) {
            findViewById<SafetySimpleDraweeView>(R.id.giftWallDesc).visibility = View.INVISIBLE
        } else {
            findViewById<SafetySimpleDraweeView>(R.id.giftWallDesc).run {
                setImageURI(gift.descImg)
                if (gift.descUrl != null) {
                    enable()
                    onClick {
                        SoulmatchWebViewDialog(this@GroupChatGiftWallView.context as FragmentActivity, object : PanelInfo {
                            override fun getUrl(): String? {
                                return gift.descUrl
                            }
                        }).show()
                    }
                } else {
                    // Clears the listener so a tap does not open the previous gift's page.
                    setOnClickListener(null)
                }
                visibility = View.VISIBLE
            }
        }
    }
}
