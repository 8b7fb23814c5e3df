/*
 * Shows a chat-group red packet as a full-screen dialog, in one of two modes: an "open" face with
 * an open button, or a detail page with the draw records. onParentReady inflates the layout and
 * picks the mode. Opening runs a chain: open() starts the button's SVGA animation and sends the
 * open request. On success, reqDetail fetches the packet info, binds it through bindDetail,
 * notifies openCallback, and runs the split-open transition. The three flags opening, openFinished
 * and isAlreadyOpened are shared between the click handler, the request callbacks and the SVGA
 * callback. They decide when the looping animation stops and whether the button stays visible.
 */
package com.galleza.shayla.family.red_package

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galleza.shayla.R
import com.galleza.shayla.logMessage
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.bean.GroupChatRedPackContent
import com.galleza.shayla.user.charge.UserChargeActivity
import com.galleza.shayla.util.ellipsizeWith as ellipsize
import com.galleza.shayla.util.reqSupervisorScope
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.view.BottomBaseDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import app.family.chatgroup.ApiChatGroupOpenRedPackParam
import app.family.chatgroup.ChatGroupRedPackApi
import app.family.chatgroup.ApiChatGroupRedPackInfoBean
import app.family.chatgroup.RedPackageDraw
import app.media.bindJob
import app.media.prepareView

import app.login.UserManager

import com.gyf.immersionbar.ImmersionBar
import app.net.result.RequestFailure
import app.toast.ToastUtil
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import base.screen.ScreenUtil
import app.log.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The constructor is private, so the dialog is built only through the Launcher functions; showOpen
 * picks which face onParentReady builds, and openCallback receives the packet content after each
 * successful detail fetch.
 */
class RedPackageOpenDialog private constructor(
    activity: FragmentActivity,
    private val liveId: Int,
    private val bean: GroupChatBean,
    private val showOpen: Boolean,
    private val openCallback: (GroupChatRedPackContent) -> Unit
) : BottomBaseDialog(activity) {

    /**
     * Set while an open request is in flight, so repeated taps on the open button return early
     * instead of sending a second request.
     */
    private var opening = false
    /**
     * Read by the SVGA onRepeat callback: the open animation keeps looping until a request path
     * sets this to true.
     */
    private var openFinished = false
    /**
     * True only when the detail request returned a result with code 0; the SVGA callback then
     * hides the open button once the animation stops.
     */
    private var isAlreadyOpened = false
    /**
     * One parser per dialog, used only by playOpenSvga to load the open-button animation from
     * assets.
     */
    private val svgaParser = SVGAParser(activity)
    /**
     * The sender's portrait, gender, nick and id feed the avatars, the "from" line and the check
     * that hides the open button for the sender.
     */
    private val sender = bean.sendUser

    companion object Launcher {
        /**
         * Shows the detail page directly: showOpen is false, so onParentReady fetches the details
         * instead of building the open face.
         */
        fun show(
            activity: FragmentActivity,
            liveId: Int,
            bean: GroupChatBean,
            openCallback: (GroupChatRedPackContent) -> Unit
        ) {
            RedPackageOpenDialog(activity, liveId, bean, false, openCallback).show()
        }

        /**
         * Shows the open face first; the details are fetched only after the user opens the packet
         * or taps the detail link.
         */
        fun showWithOpen(
            activity: FragmentActivity,
            liveId: Int,
            bean: GroupChatBean,
            openCallback: (GroupChatRedPackContent) -> Unit
        ) {
            RedPackageOpenDialog(activity, liveId, bean, true, openCallback).show()
        }
    }

    /**
     * Both the show and hide animations are loaded from the same no_anim resource, so the dialog's
     * own transitions are replaced by the view animations further down.
     */
    override fun createShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createHideAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    /**
     * Returns false to the base dialog's outside-click check, so only the close and back buttons
     * in this file call dismiss().
     */
    override fun isOutsideClickEnabled(): Boolean {
        return false
    }

    override fun isFullScreenStatusBar(): Boolean {
        return true
    }

    /**
     * Switches the status bar to light icons; both detail transitions call it when the detail page
     * appears.
     */
    private fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(false)
            init()
        }
    }

    override fun shouldUseOverlayType(): Boolean = false
    override fun configureWindow(dialog: Dialog) {
        // intentionally empty
    }

    /**
     * Fills the detail page from a fetched info bean. The header, title and texts come from
     * redPackContent and recDesc. The record list is a one-off adapter over drawList. When the
     * viewer has not received gold, the gold row and the account link are hidden.
     */
    @SuppressLint("SetTextI18n")
    private fun bindDetail(data: ApiChatGroupRedPackInfoBean) {
        val layout = parentLayout
        val content = data.redPackContent

        layout.findViewById<TextView>(R.id.redPackageAccount).apply {
            prepareView()
            setOnClickListener { view ->
                if (!ClickGuard.isFastClick(view)) {
                    // Launches the charge screen on the main thread; bindJob ties the job to the
                    // tapped view.
                    GlobalScope.launch(Dispatchers.Main) {
                        UserChargeActivity.Builder(layout.context)
                            .launch()
                    }.bindJob(view)
                }
            }
        }
        layout.findViewById<TextView>(R.id.redPackageGold).text = content.earnGolds.toString()
        layout.findViewById<SafetySimpleDraweeView>(R.id.redPackageAvatar).setAvatar(
            sender.portrait,
            sender.gender
        )
        layout.findViewById<TextView>(R.id.redPackageTitle).text = content.title
        layout.findViewById<TextView>(R.id.redPackageContent).text = content.content
        layout.findViewById<TextView>(R.id.redPackageInfo).text = data.recDesc
        // Only the first extraComment entry is shown; the tip stays in its layout-defined
        // visibility when the list is null or empty.
        if (!data.extraComment.isNullOrEmpty()) {
            layout.findViewById<TextView>(R.id.redPackageTip).apply {
                text = data.extraComment!![0]
                visibility = View.VISIBLE
            }
        }
        layout.findViewById<RecyclerView>(R.id.redPackageRecord).apply {
            layoutManager = LinearLayoutManager(layout.context)
            // The adapter reads drawList from the bean captured here, so a later bindDetail call
            // installs a new adapter rather than updating this one.
            adapter = object : RecyclerView.Adapter<ItemHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
                    val view =
                        LayoutInflater.from(layout.context).inflate(R.layout.layout_item_red_package_record,
                            layout.findViewById<ConstraintLayout>(R.id.redPackageDetailLayout), false)
                    return ItemHolder(view)
                }

                override fun getItemCount(): Int {
                    return data.drawList.size
                }

                override fun onBindViewHolder(holder: ItemHolder, position: Int) {
                    holder.bind(data.drawList[position])
                }
            }
        }
        // Without a received share, there is no gold amount to show, so the arrow, amount, unit
        // and account link are all removed from the layout with GONE.
        if (!content.hasGet()) {
            layout.findViewById<ImageView>(R.id.redPackageArrow).visibility = View.GONE
            layout.findViewById<TextView>(R.id.redPackageGold).visibility = View.GONE
            layout.findViewById<TextView>(R.id.redPackageGoldUnit).visibility = View.GONE
            layout.findViewById<TextView>(R.id.redPackageAccount).visibility = View.GONE
        }
    }

    /**
     * Builds the open face from the content parsed from the chat message. It wires the open button
     * and the detail link. It then picks one of three states: already received (gold shown), past
     * due or empty (status text shown), or still openable (message text and open button shown).
     */
    private fun initOpen() {
        val view = parentLayout
        view.findViewById<SVGAImageView>(R.id.redPackageOpenOpen).apply {
            prepareView()
            setOnClickListener LAA@{ view ->
                if (ClickGuard.isFastClick(view)) {
                    return@LAA
                }
                // open() runs on the main thread; its own opening flag stops a second request even
                // if a tap gets past ClickGuard.
                GlobalScope.launch(Dispatchers.Main) {
                    open()
                }.bindJob(view)
            }
        }
        view.findViewById<SafetySimpleDraweeView>(R.id.redPackageOpenAvatar).run {
            setAvatar(sender.portrait, sender.gender)
        }
        view.findViewById<TextView>(R.id.redPackageOpenDetail).apply {
            prepareView()
            setOnClickListener LAA@{ view ->
                if (ClickGuard.isFastClick(view)) {
                    return@LAA
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // Fetches the details without opening the packet, then slides the detail page
                    // in from the right.
                    reqDetail(::showDetailWithTrans)
                }.bindJob(view)
            }
        }
        // The sender nick is passed through the ellipsize helper with 8 before being formatted
        // into the "from" string.
        view.findViewById<TextView>(R.id.redPackageOpenInfo)
            .text = ResourceUtil.formatString(R.string.live_red_package_from, sender.nick.ellipsize(8))
        val content = bean.parsedContent.redPackContent
        // The received case replaces the message text with the gold amount; INVISIBLE keeps the
        // text's space in the layout so the other views stay in place.
        if (content.hasGet()) {
            view.findViewById<TextView>(R.id.redPackageOpenContent).apply {
                visibility = View.INVISIBLE
            }
            // The amount is drawn at 60dp and bold, followed by a fixed suffix at normal size. For
            // example, earnGolds = 120 gives "120" with both spans over indices 0 to 3, and the
            // suffix after it is unstyled.
            val ssb = SpannableStringBuilder()
            val gold = content.earnGolds.toString()
            val sizeSpan = AbsoluteSizeSpan(60, true)
            ssb.append(gold, sizeSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val boldSpan = StyleSpan(Typeface.BOLD)
            ssb.setSpan(boldSpan, 0, gold.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append("金币")
            view.findViewById<TextView>(R.id.redPackageOpenGold).apply {
                visibility = View.VISIBLE
                text = ssb
            }
        } else if (content.isPastDue() || content.isEmpty()) {
            view.findViewById<TextView>(R.id.redPackageOpenInfoContent).apply {
                visibility = View.VISIBLE
                text = content.statusContent
            }
            view.findViewById<TextView>(R.id.redPackageOpenContent).apply {
                visibility = View.INVISIBLE
            }
        } else {
            view.findViewById<TextView>(R.id.redPackageOpenContent).apply {
                text = content.content.ellipsize(9)
            }
            view.findViewById<SVGAImageView>(R.id.redPackageOpenOpen).apply {
                visibility = View.VISIBLE
            }
        }
        // The detail link and arrow appear when the viewer has already received gold, cannot
        // receive any, or is the sender. Otherwise they stay hidden, so an openable packet shows
        // only the open button.
        if (content.hasGet() ||
            !content.canGet() ||
            sender.id == UserManager.ins().uid
        ) {
            view.findViewById<TextView>(R.id.redPackageOpenDetail).apply {
                visibility = View.VISIBLE
            }
            view.findViewById<ImageView>(R.id.redPackageOpenArrow).apply {
                visibility = View.VISIBLE
            }
            // The open button is shown only by the openable branch above, so hiding it here covers
            // the received case.
            if (content.hasGet()) {
                view.findViewById<SVGAImageView>(R.id.redPackageOpenOpen).apply {
                    visibility = View.INVISIBLE
                }
            }
        } else {
            view.findViewById<TextView>(R.id.redPackageOpenDetail).apply {
                visibility = View.INVISIBLE
            }
            view.findViewById<ImageView>(R.id.redPackageOpenArrow).apply {
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Parses the open-button animation asynchronously and, once parsed, shows only the range
     * starting at frame 0 with length 1, so the button rests on its opening frame until open()
     * plays it.
     */
    private fun playOpenSvga() {
        svgaParser.parse("svga/message_system_reward_open.svga", object :
            SVGAParser.ParseCompletion {
            override fun onError() {
                Logger.info("RedPackageOpenDialog  parse message_system_reward_open.svga error!")
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                Logger.info("RedPackageOpenDialog parse message_system_reward_open.svga done!")
                val view = parentLayout
                // The safe calls skip binding if the view cannot be found when parsing completes.
                view.findViewById<SVGAImageView>(R.id.redPackageOpenOpen)?.apply {
                    setVideoItem(videoItem)
                }
                view.findViewById<SVGAImageView>(R.id.redPackageOpenOpen)?.apply {
                    startAnimation(com.opensource.svgaplayer.utils.SVGARange(0, 1))
                }
            }
        })
    }

    /**
     * Both the close and back buttons dismiss the dialog through the same guarded, main-thread
     * launch.
     */
    private fun initWidget() {
        parentLayout.findViewById<ImageView>(R.id.close).apply {
            prepareView()
            setOnClickListener LAA@{ view ->
                if (ClickGuard.isFastClick(view)) {
                    return@LAA
                }
                GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                }.bindJob(view)
            }
        }
        parentLayout.findViewById<ImageView>(R.id.back).apply {
            prepareView()
            setOnClickListener LAA@{ view ->
                if (ClickGuard.isFastClick(view)) {
                    return@LAA
                }
                GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                }.bindJob(view)
            }
        }
    }

    /**
     * Starts the open sequence: it plays the button animation as a waiting indicator, then sends
     * the open request. On success it chains into reqDetail with the split-open transition. The
     * fail and error lambdas both clear the flags so the button can be tapped again.
     */
    private fun open() {
        if (opening) {
            return
        }
        opening = true
        // Cleared so the SVGA callback keeps the animation looping until this request chain ends.
        openFinished = false
        val layout = parentLayout
        val openOpen = layout.findViewById<SVGAImageView>(R.id.redPackageOpenOpen)
        openOpen.startAnimation()
        openOpen.setCallback(object : com.opensource.svgaplayer.SVGACallback {
            override fun onRepeat() {
                // onRepeat fires at the end of each loop, so the animation always finishes a full
                // cycle before it stops after openFinished turns true.
                if (!openFinished) {
                    return
                }
                openOpen.stopAnimation()
                // Rewinding to frame 0 without playing puts the button back on its rest frame for
                // a retry after failure.
                openOpen.stepToFrame(0, false)
                // Only a detail request with code 0 sets this flag, so a failed open leaves the
                // button visible for another try.
                if (isAlreadyOpened) {
                    layout.findViewById<SVGAImageView>(R.id.redPackageOpenOpen).apply {
                        visibility = View.INVISIBLE
                    }
                }
            }

            override fun onStep(frame: Int, percentage: Double) {
                // no op currently
            }

            override fun onPause() {
                // no op currently
            }

            override fun onFinished() {
                // no op currently
            }
        })
        // Only the open request happens here; the content shown afterwards always comes from the
        // separate detail request made on success.
        reqSupervisorScope(
            ChatGroupRedPackApi::class.java,
            { api ->
                api.openRedPack(ApiChatGroupOpenRedPackParam(liveId, bean.msgId))
            },
            {
                // success
                reqDetail(::showDetailWithOpenAnim)
            },
            {
                // fail
                ToastUtil.show(it.message.takeUnless { msg -> msg.isNullOrBlank() } ?: "红包开启失败")
                // The open request failed, so the packet counts as not opened and the looping
                // animation is allowed to stop.
                isAlreadyOpened = false
                openFinished = true
                opening = false
            },
            errorAction = {
                // error
                isAlreadyOpened = false
                openFinished = true
                opening = false
            },
            failType = RequestFailure::class.java
        )
    }

    /**
     * Fetches the packet info for this live and message. A result with data binds the page, passes
     * the content to openCallback, and then runs onSuccess. The final lambda ends the open state
     * on every path: it shows a generic error when result is null and records whether the code was
     * 0.
     */
    private fun reqDetail(onSuccess: () -> Unit) {
        Logger.info(logMessage("red package reqDetail"))
        reqSupervisorScope(
            ChatGroupRedPackApi::class.java,
            { api ->
                api.fetchRedPackInfo(ApiChatGroupOpenRedPackParam(liveId, bean.msgId))
            },
            {
                // success
                it.data?.apply {
                    // Binding comes before onSuccess, so the detail page already holds its data
                    // when a transition makes it visible.
                    bindDetail(this)
                    openCallback(redPackContent)
                    onSuccess()
                }
            },
            {
                // fail
                ToastUtil.show(it.message.takeUnless { msg -> msg.isNullOrBlank() } ?: "红包开启失败")
            },
            { result ->
                // request finished, with or without a result
                if (result == null) {
                    ToastUtil.show(ResourceUtil.getString(R.string.system_encounter_error))
                }
                // For example, a result with code 0 sets isAlreadyOpened, and the next SVGA repeat
                // then stops the animation and hides the open button; a null result or any other
                // code leaves the button visible.
                isAlreadyOpened = result != null && result.code == 0
                openFinished = true
                opening = false
            },
            failType = RequestFailure::class.java
        )
    }

    /**
     * Plays the split-open transition: the top image slides up out of the window and the bottom
     * image slides down. After 150 ms the detail page fades in and the info block runs its entry
     * animation. The close button is hidden first, leaving back as the exit.
     */
    private fun showDetailWithOpenAnim() {
        Logger.info(logMessage("red package showDetailWithOpenAnim"))
        // change status bar
        initImmersionBar()
        val layout = parentLayout
        // hide close
        layout.findViewById<ImageView>(R.id.close).apply {
            visibility = View.INVISIBLE
        }
        // open top and bottom
        MainScope().launch {
            // top
            val openTop = layout.findViewById<ImageView>(R.id.redPackageOpenTop)
            val topAnim = AnimationUtils.loadAnimation(
                layout.context, R.anim.anim_red_package_top_out
            )
            // Translating by minus the window y moves the image up until its top edge reaches the
            // window top; for example, a top at y = 300 gives a shift of -300.
            val topPos = IntArray(2)
            layout.findViewById<ImageView>(R.id.redPackageOpenTop).getLocationInWindow(topPos)
            (topAnim as AnimationSet).addAnimation(
                TranslateAnimation(0f, 0f, 0f, -(topPos[1].toFloat()))
                    .apply { duration = 250 }
            )
            topAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                    // no op currently
                }

                // The whole open face is hidden only when the top animation ends, so the split
                // images stay on screen while they move.
                override fun onAnimationEnd(animation: Animation?) {
                    layout.findViewById<ConstraintLayout>(R.id.redPackageOpenLayout)
                        .apply { visibility = View.INVISIBLE }
                }

                override fun onAnimationStart(animation: Animation?) {
                    // no op currently
                }

            })
            openTop.startAnimation(topAnim)

            // bottom
            val openBottom = layout.findViewById<ImageView>(R.id.redPackageOpenBottom)
            val bottomAnim = AnimationUtils.loadAnimation(
                layout.context, R.anim.anim_red_package_top_out
            )
            // The bottom image shifts by layout height minus its window y minus its own height.
            // For example, 2000 - 1200 - 500 = 300 moves its bottom edge to the layout's bottom
            // when the layout starts at the window's top.
            val bottomPos = IntArray(2)
            layout.findViewById<ImageView>(R.id.redPackageOpenBottom).getLocationInWindow(bottomPos)
            (bottomAnim as AnimationSet).addAnimation(
                TranslateAnimation(
                    0f, 0f, 0f,
                    (layout.height - bottomPos[1]).toFloat() - layout.findViewById<ImageView>(R.id.redPackageOpenBottom).height
                ).apply { duration = 250 }
            )
            openBottom.startAnimation(bottomAnim)

            // delay
            delay(150)

            // detail and info show with anim
            layout.findViewById<ConstraintLayout>(R.id.redPackageDetailLayout).apply {
                // Made visible during the split animation, 150 ms after it starts, and fades from
                // 0.3 to full opacity over 100 ms.
                visibility = View.VISIBLE
                startAnimation(AlphaAnimation(0.3f, 1f).apply {
                    duration = 100
                })
            }
            layout.findViewById<ConstraintLayout>(R.id.redPackageInfoLayout).apply {
                startAnimation(
                    AnimationUtils.loadAnimation(
                        layout.context, R.anim.anim_red_package_info_in
                    )
                )
            }
        }
    }

    /**
     * Used when details are opened without the split animation. The detail page slides in from one
     * screen width to the right over 300 ms, and the open face is hidden at once.
     */
    private fun showDetailWithTrans() {
        Logger.info(logMessage("red package showDetailWithTrans"))
        // change status bar
        initImmersionBar()
        // detail layout show and trans
        val layout = parentLayout
        layout.findViewById<ConstraintLayout>(R.id.redPackageDetailLayout).apply {
            visibility = View.VISIBLE
            startAnimation(TranslateAnimation(ScreenUtil.getScreenWidth(layout.context).toFloat(), 0f, 0f, 0f).apply {
                duration = 300
            })
        }
        // open layout hide
        layout.findViewById<ConstraintLayout>(R.id.redPackageOpenLayout).apply {
            visibility = View.INVISIBLE
        }
    }

    /**
     * Reveals the backdrop and the open face with its entry animation; it is called only in the
     * showOpen mode, right after initOpen.
     */
    private fun showOpenWithAnim() {
        Logger.info(logMessage("red package showOpenWithAnim"))
        // bg
        val layout = parentLayout
        layout.findViewById<View>(R.id.redPackageOpenBg).apply {
            visibility = View.VISIBLE
        }
        // open layout show with anim
        layout.findViewById<ConstraintLayout>(R.id.redPackageOpenLayout).apply {
            visibility = View.VISIBLE
            startAnimation(
                AnimationUtils.loadAnimation(
                    layout.context, R.anim.anim_red_package_open_in
                )
            )
        }
    }

    /**
     * Builds the dialog once its parent frame exists. The layout has to be inflated first, because
     * every later step finds its views in parentLayout.
     */
    override fun onParentReady(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_red_package, parent)
        // The SVGA parse starts in both modes, before initOpen, so the button's resting frame can
        // load while the open face is animating in.
        playOpenSvga()
        initWidget()
        if (showOpen) {
            initOpen()
            showOpenWithAnim()
        } else {
            // The detail mode shows nothing until the fetch succeeds; on a fetch failure the
            // detail page stays hidden.
            reqDetail { showDetailWithTrans() }
        }
    }

    /**
     * Caches the views of one draw-record row so that bind only assigns values to them.
     */
    class ItemHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        val avatar = view.findViewById<SafetySimpleDraweeView>(R.id.redPackageItemAvatar)
        val name = view.findViewById<TextView>(R.id.redPackageItemName)
        val time = view.findViewById<TextView>(R.id.redPackageItemTime)
        val gold = view.findViewById<TextView>(R.id.redPackageItemGold)
        val best = view.findViewById<TextView>(R.id.redPackageItemBest)
        val bestImg = view.findViewById<ImageView>(R.id.redPackageItemBestImg)
        /**
         * Each row shows the drawer's avatar, ellipsized nick and time, and the gold earned.
         */
        fun bind(drawInfo: RedPackageDraw) {
            drawInfo.user.also {
                avatar.setAvatar(it.portrait, it.gender)
                name.text = it.nick.ellipsize()
            }
            time.text = drawInfo.recTime
            // The amount keeps the default text size, followed by a space and a fixed suffix at
            // 18dp; for example, 35 gives "35 " plus the smaller suffix.
            val ssb = SpannableStringBuilder()
            ssb.append(drawInfo.earnGolds.toString())
            ssb.append(" ")
            val sizeSpan = AbsoluteSizeSpan(18, true)
            ssb.append("金币", sizeSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            gold.text = ssb
            // The best-draw marker is shown for the best entry and hidden for every other one.
            if (drawInfo.isBest()) {
                best.visibility = View.VISIBLE
                bestImg.visibility = View.VISIBLE
            } else {
                best.visibility = View.GONE
                bestImg.visibility = View.GONE
            }
        }
    }

}
