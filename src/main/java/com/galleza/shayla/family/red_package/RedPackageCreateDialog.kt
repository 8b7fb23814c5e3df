/*
 * Full-screen bottom dialog for composing a red package for a chat group: it inflates its layout,
 * wires the input watchers, loads sending limits from the server and sends the package. Every edit
 * to the gold or count field calls back into validateInput, which checks both values against the
 * limit fields, shows at most one tip and turns the send button on or off. The tip's fade state
 * lives in three flags shared by showTip, hideTip and TipFadeOutListener. After a successful send,
 * the returned message goes to createSuccessCallback and the dialog closes.
 */
package com.galleza.shayla.family.red_package

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import com.galleza.shayla.R
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.bean.GroupChatContent
import com.galleza.shayla.bean.GroupChatRedPackContent
import com.galleza.shayla.family.http.RedPackageSendParam
import com.galleza.shayla.logMessage
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.reqWithScopeDefaults
import com.galleza.shayla.view.BottomBaseDialog
import com.galleza.shayla.view.MessageChargeDialog
import app.repository.loader.UserModelLoader
import app.family.chatgroup.ChatGroupRedPackApi
import app.media.ViewJobBinder
import app.net.result.RequestFailure
import com.galleza.shayla.util.DisplayUtil
import app.toast.ToastUtil
import sdk.base.core.context.GlobalContext
import app.base.android.ui.click.guard.ClickGuard
import base.screen.ScreenUtil
import app.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * name is shown in bold in the title; createSuccessCallback receives the message the server
 * returns for the created package.
 */
class RedPackageCreateDialog(
    fragmentActivity: FragmentActivity,
    val liveId: Int,
    val name: String,
    val createSuccessCallback: (GroupChatBean) -> Unit
) : BottomBaseDialog(fragmentActivity) {

    /**
     * Defaults that validateInput uses until the config request succeeds; if that request fails,
     * they stay in effect.
     */
    var maxGold = 500
    var maxNum = 100
    var leastSingleGold = 1
    var mostSingleGold = 200

    /**
     * tipShown is the visibility the tip is heading for, tipHiding marks a running fade-out, and
     * tipAnimating marks a running fade-in; TipFadeOutListener also reads and writes these.
     */
    var tipShown = false
    var tipHiding = false
    var tipAnimating = false


    /**
     * Runs from buildContentLayout after the layout is inflated into parent, because every lookup
     * here goes through parent.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initWidget() {
        parent.apply {
            val backIv = findViewById<ImageView>(R.id.back)
            // the job started by a click is bound to the clicked view
            ViewJobBinder.prepare(backIv)
            backIv.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                // ClickGuard drops rapid repeat clicks; the dismiss runs in a coroutine on the
                // main thread.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    dismissIfCancelable()
                }
                ViewJobBinder.bind(job, view)
            }

            // Touching the scroll area hides the keyboard; see ContentTouchListener.
            findViewById<ScrollView>(R.id.redPackageCreateScrollView).setOnTouchListener(ContentTouchListener(this, this@RedPackageCreateDialog))

            // AvatarObserver updates the avatar whenever the current user's model is delivered.
            UserModelLoader.observe(UserModelRepositoryGlue.getCurrent(), this@RedPackageCreateDialog, AvatarObserver(this@apply))

            val tipsBuilder = SpannableStringBuilder("发给「")
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the closing bracket appended after the name from
            // turning bold.
            tipsBuilder.append(name, StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append("」")
            findViewById<TextView>(R.id.redPackageCreateSendTitle).text = tipsBuilder

            // The gold and count watchers both call validateInput, so the tip and the send button
            // track every keystroke.
            findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum).addTextChangedListener(GoldNumWatcher(this@apply, this@RedPackageCreateDialog))
            findViewById<AppCompatEditText>(R.id.redPackageCreateNumNum).addTextChangedListener(NumWatcher(this@apply, this@RedPackageCreateDialog))
            findViewById<AppCompatEditText>(R.id.redPackageCreateContent).addTextChangedListener(ContentLengthWatcher(this@apply))


            val sendTv = findViewById<TextView>(R.id.redPackageCreateSend)
            ViewJobBinder.prepare(sendTv)
            sendTv.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    send()
                }
                ViewJobBinder.bind(job, view)
            }

            val space = findViewById<Space>(R.id.redPackageBottomTipSpace)
            // Spacer height is the screen height minus 575dp minus the status bar, with a floor of
            // 15dp. For example, a 2340px screen at density 3 with an 80px status bar gives 2340 -
            // 1725 - 80 = 535px, while a short screen with a negative result gets 15dp.
            val spaceHeight = ScreenUtil.getScreenHeight(context) - dpToPx(575) - DisplayUtil.getStatusBarHeight(context)
            space.layoutParams.height = if (spaceHeight > dpToPx(15)) spaceHeight else dpToPx(15)
            findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum).requestFocus()
        }
    }

    /**
     * Reads the form as it stands: unparsable numbers become -1, and blank content is replaced by
     * a default string resource.
     */
    private fun send() {
        val goldNum = try {
            parent.findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum).text.toString().toInt()
        } catch (e: NumberFormatException) {
            -1
        }

        val num = try {
            parent.findViewById<AppCompatEditText>(R.id.redPackageCreateNumNum).text.toString().toInt()
        } catch (e: NumberFormatException) {
            -1
        }

        var content = parent.findViewById<AppCompatEditText>(R.id.redPackageCreateContent).text.toString()
        if (content.isBlank()) {
            // default content from the hint text
            content = GlobalContext.getString(2131820962)
        }

        // Success acts only when the response carries data with a non-null msg; that message is
        // handed to createSuccessCallback before the dialog dismisses.
        reqWithScopeDefaults(ChatGroupRedPackApi::class.java, { sendRedPack(RedPackageSendParam(
            liveId = liveId,
            content = GroupChatContent(
                redPack = GroupChatRedPackContent(
                    blessing = content,
                    totalGolds = goldNum,
                    totalNum = num
                )
            )
        )) }, {

            it.data?.run {
                msg?.let {
                    // success
                    Logger.info(logMessage("red package create success"))
                    createSuccessCallback.invoke(it)
                    dismiss()
                }
            }
        }, {

            // failure
            val errorMsg = it.message
            // A failure code of 5005 opens MessageChargeDialog with the server message; any other
            // failure shows the message as a toast, or a fixed fallback text if the message is
            // blank.
            if (it.code == 5005) {
                // charge dialog
                MessageChargeDialog(requireActivity(), errorMsg ?: "").show()
            } else {
                ToastUtil.show(if (errorMsg.isNullOrBlank()) "发送红包失败" else errorMsg)
            }
        })
    }

    /**
     * Taps outside the dialog do not dismiss it.
     */
    override fun isOutsideClickEnabled() = false
    override fun configureWindow(dialog: Dialog) { /* do nothing */
    }

    override fun shouldUseDarkStatusBar(): Boolean = false

    override fun isFullScreenStatusBar(): Boolean = true

    /**
     * Inflates the content layout into parent and then wires the widgets.
     */
    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(context, 2131493065, parent)
        // Offsets the title guideline by the status bar height, since the dialog draws under a
        // full-screen status bar.
        parent.findViewById<Guideline>(R.id.titleGuideline).setGuidelineBegin(DisplayUtil.getStatusBarHeight(context))
        initWidget()
        // A successful response overwrites the four limits. The new values apply from the next
        // validateInput call; a tip already on screen is not rechecked.
        reqWithScopeDefaults(ChatGroupRedPackApi::class.java, { getSendRedPackConfig(liveId) }, {
            // success
            it.data?.run {
                maxGold = maxGolds
                maxNum = this@run.maxNum
                leastSingleGold = this@run.leastSingleGolds
                mostSingleGold = this@run.maxSingleGolds
            }
        }, {
            // failure
            Logger.error(logMessage("get send redPackage config fail"))
        }, error = {
            Logger.error(logMessage("get send redPackage config fail"))
        }, failureClass = RequestFailure::class.java)
    }

    /**
     * The text is always replaced. The fade-in starts only when the tip is not already shown and
     * no fade-in is running, so repeated calls just swap the message.
     */
    private fun showTip(tips: String) {
        parent.findViewById<TextView>(R.id.redPackageCreateTip).run {
            text = tips
            if (!tipShown && !tipAnimating) {
                tipShown = true
                tipHiding = false
                tipAnimating = true
                visibility = View.VISIBLE
                AlphaAnimation(0f, 1f).apply {
                    duration = 300
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {}

                        override fun onAnimationEnd(animation: Animation?) {
                            tipAnimating = false
                        }

                        override fun onAnimationRepeat(animation: Animation?) {}

                    })
                }.run {
                    startAnimation(this)
                }
            }

        }
    }

    /**
     * Runs only when the tip is shown and not already fading out. Clearing tipAnimating lets a
     * showTip call made during this fade start a new fade-in.
     */
    private fun hideTip() {
        parent.findViewById<TextView>(R.id.redPackageCreateTip).run {
            if (tipShown && !tipHiding) {
                tipShown = false
                tipHiding = true
                tipAnimating = false
                AlphaAnimation(1f, 0f).apply {
                    duration = 300
                    // TipFadeOutListener sets the view invisible at the end of the fade only if no
                    // showTip call happened in the meantime.
                    setAnimationListener(TipFadeOutListener(this@run, this@RedPackageCreateDialog))
                }.run {
                    startAnimation(this)
                }
            }
        }
    }

    /**
     * Restores the normal text color from a color resource.
     */
    private fun resetTextColors(vararg textViews: TextView) {
        textViews.forEach {
            it.setTextColor(GlobalContext.getResources().getColor(2131100399))
        }
    }

    /**
     * isNum is true only from NumWatcher. The package-count check runs on every edit. Checks return
     * at the first failure, so only one tip shows at a time.
     */
    fun validateInput(isNum: Boolean) {
        val goldNumView = parent.findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum)
        val goldUnit = parent.findViewById<TextView>(R.id.redPackageCreateGoldUnit)
        val numUnit = parent.findViewById<TextView>(R.id.redPackageCreateNumUnit)
        val numView = parent.findViewById<AppCompatEditText>(R.id.redPackageCreateNumNum)


        // Unparsable or empty input becomes -1, which is below every limit, so empty fields pass
        // the range checks.
        val goldNumInt = try {
            goldNumView.text.toString().toInt()
        } catch (e: NumberFormatException) {
            -1
        }

        val numInt = try {
            numView.text.toString().toInt()
        } catch (e: NumberFormatException) {
            -1
        }

        // Colors are reset before the checks, so a field that is back in range loses its error
        // color even when another check then fails.
        if (numInt <= maxNum) {
            resetTextColors(numView, numUnit)
        }
        if (goldNumInt <= maxGold) {
            resetTextColors(goldNumView, goldUnit)
        }

        // too many packages
        if (numInt > maxNum) {
            showTip(GlobalContext.getString(2131820972, maxNum))
            showErrorColors(numView, numUnit)
            return
        }

        // total gold above the limit
        if (goldNumInt > maxGold) {
            showTip(GlobalContext.getString(2131820975, maxGold))
            showErrorColors(goldNumView, goldUnit)
            return
        }

        // gold per package below the least amount
        if (goldNumInt != -1 && numInt != -1 && goldNumInt < leastSingleGold * numInt) {
            showTip(GlobalContext.getString(2131820973, leastSingleGold))
            showErrorColors(goldNumView, goldUnit, numView, numUnit)
            return
        }

        // gold per package above the most amount
        if (goldNumInt != -1 && numInt != -1 && goldNumInt > mostSingleGold * numInt) {
            showTip(GlobalContext.getString(2131820974, mostSingleGold))
            showErrorColors(goldNumView, goldUnit, numView, numUnit)
            return
        }

        hideTip()
        // Send is enabled only when both fields parse and every check above passed.
        parent.findViewById<TextView>(R.id.redPackageCreateSend).isEnabled = (goldNumInt != -1 && numInt != -1)
    }

    /**
     * Marks the given views red and also disables send, so any failing check blocks sending.
     */
    private fun showErrorColors(vararg textViews: TextView) {
        textViews.forEach {
            it.setTextColor(Color.parseColor("#EE5345"))
        }
        (findCachedView(R.id.redPackageCreateSend) as TextView).run {
            isEnabled = false
        }
    }

    /**
     * Cache created lazily and keyed by view id. Lookups go through the fragment's view; a miss
     * returns null and is not stored.
     */
    private var viewCache: HashMap<Int, View>? = null
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v: View? = viewCache!![id]
        if (null == v) {
            v = view?.findViewById<View>(id) ?: return null
            viewCache!![id] = v
        }
        return v
    }

    override fun clearCachedViews() {
        viewCache?.clear()
    }

    /**
     * Clearing the cache here keeps views from a destroyed view hierarchy from being reused if the
     * view is created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
