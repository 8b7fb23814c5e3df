/*
 * Runs a one-to-one chat screen for the peer whose id arrives in the "id" extra, with text, emoji,
 * voice and image sending, a gift wall, gift animations and a video-call entry. onCreate checks
 * the id and posts alreadyInflateUI to the decor view, which sets up the views in a fixed order.
 * initRecyclerView then opens a MessageStrategy, whose LiveData fills the adapter and sets
 * messageLoaded to true, and that in turn starts the unread-count and user-info observers.
 * messageStrategy is shared by the send paths, gift callbacks and history loading, and onNewIntent
 * releases it and reopens it for the new peer. startVideoLink checks camera and microphone
 * permission, then maps the call result code to a launch, a recharge prompt or a toast.
 */
package com.galleza.shayla

import android.Manifest
import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.im.core.KeyboardState
import app.api.BlacklistApi
import app.api.IntimacyService
import app.api.NewUserPackageService
import app.calling.CallingApi
import app.main.call.check.CallAllowanceChecker
import app.im.core.pay.price.store.PriceStore
import i.i.c.h3.tips.EmptyTips
import app.repository.loader.UserModelLoader
import app.im.core.user.relation.RelationState
import app.im.core.util.FileChecker
import app.im.core.util.VideoLinkGuard
import app.media.bindLifecycle
import com.galleza.shayla.util.onClick
import app.util.ResourceUtil
import com.galleza.shayla.util.DisplayUtil
import app.toast.ToastUtil
import app.log.Logger
import app.base.lib.module.service.ServiceLocator
import app.base.lib.module.service.api.RechargeService
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.shayla.adapter.IMMessageNewAdapter
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.bean.ConversationContactType
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.bean.IMEmotionContent
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.bean.MessageType
import com.galleza.shayla.dialog.ShaylaLoadingDialog
import com.galleza.shayla.dialog.WarningTipsDialog
import com.galleza.shayla.emotion.IMEmotionListAdapter
import com.galleza.shayla.emotion.IMEmotionSearchPresenter
import com.galleza.shayla.http.ApiLinkFinancialItemBean
import com.galleza.shayla.http.ApiUserBlackStatParam
import com.galleza.shayla.http.ApiV2MessageSendBean
import com.galleza.shayla.http.BlackStat
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.present.PVoiceRecord
import com.galleza.shayla.presenter.PGiftPlay
import com.galleza.shayla.presenter.PGiftWall
import com.galleza.shayla.recommend.RecommendVideoStart
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.UserRelationWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.strategy.MessageMergeType
import com.galleza.shayla.strategy.MessageStrategy
import com.galleza.shayla.track.ImVideoClick
import com.galleza.shayla.track.ImVideoStart
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.joinToText
import com.galleza.shayla.util.reqWithScope
import com.galleza.shayla.util.trimSpecialChars
import com.galleza.shayla.view.EmojiconView
import com.galleza.shayla.view.IMVideoChatBtn
import com.galleza.shayla.view.UserAvatarView
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.widget.emoji.model.Emojicon
import com.quavatro.ingkee.common.widget.gallery.GalleryResultParam
import com.quavatro.ingkee.common.widget.gallery.GalleryActivity
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.meelivevideo.VideoManager
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_im_message_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.min
import app.media.bind
import app.widget.GiftPanel
import com.galleza.shayla.bean.GiftType
import com.galleza.shayla.dialog.UserInfoCardDialog
import com.galleza.shayla.http.GiftSendBean
import com.galleza.shayla.view.SendGiftDialog
import com.galleza.shayla.strategy.SendGiftStrategy
import app.base.android.ui.click.guard.ClickGuard
import app.base.lib.module.service.api.ActionCallback

/**
 * The lint suppression covers text built from string templates, such as the peer id shown as the
 * title when the nickname is blank.
 */
@SuppressLint("SetTextI18n")
class IMMessageListNewActivity : BaseActivity() {

    override fun isNeedSoftKeyBoard(): Boolean = true

    override fun isStatusBarColorTransparent() = true

    /**
     * onDestroy cancels this only after an isInitialized check, because reading an unset lateinit
     * property throws.
     */
    private lateinit var freeCallAnim: Animator
    /**
     * Rebuilt by initGiftWall both in alreadyInflateUI and on every new intent, so it is always
     * bound to the current userId.
     */
    private var giftWall: PGiftWall? = null
    /**
     * Registered as the strategy's send callback and passed to each image send; after a send it
     * reloads the new-user package, so the input hint shows the current free-message count or
     * price.
     */
    private val sendMessageBack: (ApiV2MessageSendBean) -> Unit = {
        initNewUserPkg()
    }
    /**
     * Backs emotionAdapter; the text watcher empties the adapter's GIF data whenever the trimmed
     * input is empty.
     */
    private val emotionList = ArrayList<IMEmotionContent>()
    private val emotionAdapter = IMEmotionListAdapter(emotionList)
    /**
     * Starts false, turns true on each message-list emission and is reset to false in onNewIntent;
     * the observeUntil blocks wait on it before starting the unread and user-info observers.
     */
    private val messageLoaded = MutableLiveData(false)
    private val freeCallVisible = MutableLiveData<Boolean>()
    /**
     * Searches run only while this is non-null and the trimmed input is 1 to 5 characters long.
     */
    private var emotionSearchPresenter: IMEmotionSearchPresenter? = null
    /**
     * Created on messageSpineView by initGiftPlayer; its queue is cleared in onPause, playback
     * stops in onStop and it is released in onDestroy.
     */
    private var giftPlayer: PGiftPlay? = null

    /**
     * Builds the intent with the peer id and an optional action; with FLAG_ACTIVITY_CLEAR_TOP, an
     * instance already in the task either gets onNewIntent or is recreated, depending on its
     * launch mode.
     */
    class ActivityLauncher(val context: Context, val userId: Int, val action:String = "") {
        fun launch() {
            Intent(context, IMMessageListNewActivity::class.java).let {
                it.putExtra("id", userId)
                it.putExtra("action",action)
                it.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(it)
            }
        }
    }
    /**
     * Holds -1 until onCreate or onNewIntent reads the extra; any value of 0 or below finishes the
     * activity.
     */
    private var userId = -1

    /**
     * Returns before launching anything on an empty list; otherwise sends each path one after
     * another on the IO dispatcher, in list order, and hands the job to bindLifecycle with this
     * activity.
     */
    private fun onImageSubmit(list:List<String>) {
        Logger.d(logMsg(list.joinToText()))
        if (list.isEmpty()) return
        GlobalScope.launch(Dispatchers.IO) {
            for (item in list) {
                messageStrategy?.sendImage(item, sendMessageBack)
            }
        }.bindLifecycle(this)
    }

    private var autoScroll = true

    /**
     * A blank path or one that fails FileChecker is dropped without feedback; the duration is
     * truncated, so 3.9 seconds is sent as 3.
     */
    private fun onVoiceSubmit(voice: String, duration: Float) {
        Logger.d(logMsg("duration: $duration, voice: $voice"))
        if (voice.isBlank()) return
        if (!FileChecker.isValidFile(voice)) return
        messageStrategy?.sendVoice(voice, duration.toInt()) {
            initNewUserPkg()
        }
    }

    private fun doNothing() {}

    private var unreadCount = 0
    /**
     * Adds the unread counts of four contact types; the badge is shown for any total above 0 and
     * hidden at 0, and the observer is tied to this activity's lifecycle.
     */
    private fun observeUnreadCount() {
        ImCenter.conversationUnread(
            ConversationContactType.NORMAL,
            ConversationContactType.TEASE,
            ConversationContactType.SYSTEM,
            ConversationContactType.FAMILY
        ).observe(this, Observer { count ->
            if (count > 0) {
                imUnread.visibility = View.VISIBLE
            } else {
                imUnread.visibility = View.GONE
            }
        })
    }

    /**
     * Shows a confirm-only dialog, since dismissCancelBtn is true.
     */
    private fun showCancelBlockTips() {
        val tips = ResourceUtil.getString(R.string.cancel_black_tips)
        val btnConfirm = ResourceUtil.getString(R.string.i_got_it)
        val warningTipsDialog = WarningTipsDialog(this, tips,
            confirmText = btnConfirm, dismissCancelBtn = true)
        warningTipsDialog.show()
    }
    
    /**
     * Runs on every onResume; it asks for the block status of this one peer and reads only the
     * first entry. Missing data or an empty list leaves stat null, so the tips appear only for an
     * exact BLACKLIST match.
     */
    private fun requestBlock() {
        reqWithScope(BlacklistApi::class.java, {
            getBlackStat(ApiUserBlackStatParam(listOf(userId)))
        },{
            var stat:String? = null
            it.data()?.apply {
                stat = user?.getOrNull(0)?.stat
            }
            if (stat == BlackStat.BLACKLIST.value) {
                showCancelBlockTips()
            }
        })
    }

    /**
     * Peer id 100000 gets the voice and video buttons hidden and no click handler on the normal
     * layout; any other peer gets a click that closes the input panels and starts a video call.
     */
    private fun showCustomUI(uid: Int) {
        val isOfficial = uid == 100000
        val visibility = if (isOfficial) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.messageListVoice)?.visibility = visibility
        findViewById<IMVideoChatBtn>(R.id.messageListLink)?.visibility = visibility
        if (!isOfficial) {
            findViewById<LinearLayout>(R.id.messageListNormal).onClick {
                if (uid == 100000) return@onClick
                hideKeyboardAndEmoji()
                startVideoLink()
            }
        }
    }

    /**
     * Caches the last applied state, so the view's visibility is written only when the decision
     * changes.
     */
    private var normalLayoutHidden: Boolean = false

    /**
     * Kept so observeUserInfo can drop the observers of a previous peer before it observes a new
     * one.
     */
    private var userModelData: LiveData<UserModelWrapper>? = null
    private var userRelationData: LiveData<UserRelationWrapper>? = null

    /**
     * Read once on first access; while it is null, the gender checks fall back to 0 or skip the
     * same-gender finish.
     */
    private val me: UserModelEntity? by lazy { UserEntityInit.getUserEntity() }

    /**
     * Uses INVISIBLE so the layout keeps its space. Example: unreadCount 2 with blocked false
     * hides it; because blocked starts true, it stays visible until the relation observer reports
     * that the peer is not blocked.
     */
    private fun updateNormalLayoutVisibility() {
        val hide = unreadCount > 0 && !blocked
        if (hide == normalLayoutHidden) {
            return
        }
        normalLayoutHidden = if (hide) {
            messageListNormal.visibility = View.INVISIBLE
            true
        } else {
            messageListNormal.visibility = View.VISIBLE
            false
        }
    }

    /**
     * Only the sender path does anything: the gift count is reset to 1, the first page is
     * refreshed and one animation is queued. With isSender false, nothing happens.
     */
    fun showGiftReSendDialog(gift: GiftBean,
                             isSender: Boolean){
        lifecycleScope.launch(Dispatchers.Main) {
            if (isSender) {
                gift.num = 1
                messageStrategy?.updateFirst()
                giftPlayer?.giftPlayPush(gift)
            }
        }
    }

    /**
     * Starts true so the normal layout is not hidden before the relation data arrives.
     */
    private var blocked: Boolean = true

    /**
     * If the emoji panel is selected or the text field is focused, it waits 100 ms after
     * collapsing them before opening the wall; otherwise the delay is 0. The wall opens for the
     * current userId.
     */
    fun showGiftWall() {
        val keybdVisible = if (messageListEmoji.isSelected) {
            true
        } else {
            messageListText.isFocused
        }
        val timeout = if (keybdVisible) 100L else 0L
        Logger.d(logMsg("emoji=${messageListEmoji.isSelected} keyboard=${messageListText.isFocused}"))
        hideKeyboardAndEmoji()
        lifecycleScope.launch(Dispatchers.Main) {
            delay(timeout)
            giftWall?.show(userId)
        }
    }

    /**
     * Reads "MSG_OPEN" from the default MMKV store; a missing key defaults to 1, which shows the
     * layout, and any other stored value makes it INVISIBLE.
     */
    private fun updateSendLayout() {
        messageListSendLayout.visibility = if (MMKV.defaultMMKV().decodeInt("MSG_OPEN", 1) == 1) View.VISIBLE else View.INVISIBLE
    }

    private var action: String = ""

    /**
     * The dialog's result goes to handleLinkResult, where only type 1 starts a call.
     */
    private fun showLinkDialog(items: List<ApiLinkFinancialItemBean>, show: Boolean) {
        MessageLinkAction(this,items,show){ type ->
            handleLinkResult(type)
        }.show()
    }

    private var alertDialog: IkAlertDialog? = null

    /**
     * The current price is truncated to Int before it is passed to the recharge flow.
     */
    fun showRechargeDialog() {
        ServiceLocator.get(RechargeService::class.java).showRecharge(
            this@IMMessageListNewActivity, "im_tip", "no_money", PriceStore.getPrice().toInt(),  "im_tip",  EmptyTips(),EmptyCallback()
        )
    }

    /**
     * Does nothing while CallAllowanceChecker intercepts; otherwise it behaves like a dialog
     * result.
     */
    fun handleLinkClick(type: Int) {
        if (CallAllowanceChecker.isIntercepted()) {
            return
        }
        handleLinkResult(type)
    }

    private fun handleLinkResult(type: Int) {
        if (type == 1) {
            startVideoLink()
        }
    }

    /**
     * Needs both RECORD_AUDIO and CAMERA. Without them, it requests both with code 2 and closes
     * the loading dialog; with them, the call result is mapped in the callback below.
     */
    private fun startVideoLink() {
        val dialog = ShaylaLoadingDialog.Builder(this).build()
        val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        if (permission) {
            observeResult(CallingApi.startCall(userId, 1)) { result ->
                dialog.dismiss()
                if (result.success) {
                    // The result arrives asynchronously, so the one-to-one screen is launched and
                    // results are handled only while this activity is still alive.
                    if (!isFinishing && !isDestroyed) {
                        when (result.data()?.success) {
                            0 -> {
                                IMVideoLinkOne2OneActivity.Launcher().start(this@IMMessageListNewActivity, userId,1,3)
                                // The tracking label is "male" for any nonzero gender and "female"
                                // for 0 or when me is null; for example, gender 1 gives "male".
                                RecommendVideoStart(if ((me?.gender ?: 0) != 0) "male" else "female","im",result.message ?: "success").send()
                            }
                            3 -> {
                                RecommendVideoStart(if ((me?.gender ?: 0) != 0) "male" else "female","im","incall").send()
                            }
                            // Code 5 leads to the recharge dialog at the current price plus a
                            // recharge page event.
                            5 -> {
                                RecommendVideoStart(if ((me?.gender ?: 0) != 0) "male" else "female","im","no_coin").send()
                                showRechargeDialog()
                                RechargePageShow("im_video").send()
                            }
                            else -> {
                                ToastUtil.show(result.data()?.failMsg ?: ResourceUtil.getString(R.string.video_link_failed))
                                RecommendVideoStart(if ((me?.gender ?: 0) != 0) "male" else "female","im",result.data()?.failMsg ?: "").send()
                            }
                        }

                    }
                } else {
                    // On failure code 13018, a toast is shown and the recharge flow opens with
                    // price 0 and VideoLinkCallback; other failures show the server message, or
                    // call_failed when it is blank.
                    if (result.code == 13018) {
                        ToastUtil.show(ResourceUtil.getString(R.string.blocked_by_user))
                        ServiceLocator.get(RechargeService::class.java).showRecharge(this@IMMessageListNewActivity, "im_tip", "no_money", 0,  "match",  EmptyTips(),VideoLinkCallback())
                    } else {
                        ToastUtil.show(if (result.message.isNullOrBlank()) ResourceUtil.getString(R.string.call_failed) else result.message)
                    }
                    RecommendVideoStart(if ((me?.gender ?: 0) != 0) "male" else "female","im",result.message ?: "fail").send()
                }
            }
        } else {
            // Request code 2; the loading dialog is closed right away because no call was started.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), 2)
            dialog.dismiss()
        }
    }

    /**
     * Collapses the keyboard and emoji panel on back-key release, then still passes the event on,
     * so normal back handling follows.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboardAndEmoji()
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Posted from onCreate. It returns early if onCreate already finished the activity. The gift
     * player is created before the recycler view because opening the strategy there registers
     * callbacks that push into giftPlayer.
     */
    private fun alreadyInflateUI() {
        if (isFinishing) return
        if (isDestroyed) return
        initTopBar()
        initGiftPlayer()
        initRecyclerView()
        initUserInputLayer()
        initNewUserPkg()
        updateSendLayout()
        // Sets extraViewContainer's bottom margin to the distance from the container bottom to the
        // highest of three tops: the bottom layout, the visible soft-input layout and the visible
        // gift-wall intimacy text. Example: bottom 2000, bottom layout at 1800, soft input at 1500
        // and a hidden wall give a margin of 500.
        messageContainer.addOnLayoutChangeListener { _, _, _ ,_ , bottom, _, _, _, _ ->
            if (bottom <= 0) {
                return@addOnLayoutChangeListener
            }
            val bottomLayoutTop = messageListBottomLayout.top
            val softInputLayoutTop = if (messageListSoftInputLayout.visibility == View.VISIBLE) {
                messageListSoftInputLayout.top
            } else {
                bottom
            }
            val lastTop = if (messageListGiftWallView.visibility == View.VISIBLE) {
                val intimacyView = messageListGiftWallView.findViewById<TextView>(R.id.tvIntimacy)
                intimacyView.top
            } else {
                bottom
            }
            val right = min(bottomLayoutTop,softInputLayoutTop).let {
                min(it, lastTop)
            }
            val extraContainerLp = extraViewContainer.layoutParams as FrameLayout.LayoutParams
            // Layout params are reassigned only when the margin changes, because each assignment
            // requests another layout pass that runs this listener again.
            if (extraContainerLp.bottomMargin!= bottom - right) {
                extraContainerLp.bottomMargin = bottom - right
                extraViewContainer.layoutParams = extraContainerLp
            }
            // Scrolls to the last item (itemCount - 1) only when the list can still scroll down,
            // is idle, the user is typing or using the emoji panel, and the list is not empty.
            if (bottom > 0 && messageListContent.canScrollVertically(1)) {
                val scrollEnable = messageListContent.scrollState == RecyclerView.SCROLL_STATE_IDLE
                val inputMode = messageListEmoji.isSelected || messageListText.isFocused
                val lastItemIndex = messageAdapter?.itemCount ?: 0
                if (scrollEnable && inputMode && lastItemIndex > 0) {
                    messageListContent.smoothScrollToPosition(lastItemIndex - 1)
                }
            }
        }
        initVoiceRecord()
        initGiftWall()

        // The top margin is the title height plus the status-bar space plus 10 dp, read from the
        // views' measured heights.
        broadcastView.layoutParams?.also {
            if (it is ViewGroup.MarginLayoutParams) {
                it.topMargin = messageListTitleLayout.measuredHeight + statusBarSpace.measuredHeight + dpToPx(10)
            }
        }
        // The block returns false to keep waiting while no list has loaded, and true once it has
        // started the unread and user-info observers.
        messageLoaded.observeUntil {
            Logger.d(logMsg("onMessageLoaded_onCreate:$it"))
            if (!it) {
                return@observeUntil false
            }
            observeUnreadCount()
            observeUserInfo()
            doNothing()
            true
        }
        // Runs last so that a "showGifWall" action finds giftWall already built.
        handleIntent(intent)
    }

    /**
     * Removes the previous peer's observers first, so after onNewIntent the old peer's updates
     * cannot overwrite the title or the blocked flag.
     */
    private fun observeUserInfo() {
        userModelData?.removeObservers(this)
        userRelationData?.removeObservers(this)
        userModelData = UserModelLoader.observeUser(UserModelRepositoryGlue.forUid(userId), this, Observer {
            val user = it?.user
            if (user != null) {
                // A nickname that is blank after trimSpecialChars is replaced by the numeric id.
                val nick = user.nick.trimSpecialChars()
                if (nick.isNotBlank()) {
                    messageListName.text = nick
                } else {
                    messageListName.text = "$userId"
                }
                findViewById<UserAvatarView>(R.id.friend_icon).setAvatar(user.portrait)
                findViewById<UserAvatarView>(R.id.friend_icon).setOnClickListener(CustomUiClickListener(userId))
            }
        })
        userRelationData = UserModelLoader.observeRelation(UserModelRepositoryGlue.forSelf(),userId,this, Observer {
            val relation = it?.relation?.relation
            if (relation != null) {
                // Each relation update recomputes blocked and re-evaluates whether the normal
                // layout is hidden.
                blocked = RelationState(relation).isBlocked()
                updateNormalLayoutVisibility()
            }
        })
    }

    /**
     * Finishes when the id is 0 or below. For peers other than 100000, it finishes with a toast as
     * soon as the loaded peer's gender equals the local user's gender.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_message_list)
        userId = intent.getIntExtra("id",-1)

        if (userId <=0) {
            finish()
            return
        }
        if (userId != 100000) {
            UserModelLoader.observeUser(UserModelRepositoryGlue.forUid(userId),this, Observer {
                val user = it?.user
                if (user != null) {
                    val entity = me
                    if (entity != null && user.gender == entity.gender) {
                        ToastUtil.show(ResourceUtil.getString(R.string.cannot_link_with_people_of_same_gender))
                        finish()
                    }
                }
            })
        }
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, DisplayUtil.getStatusBarHeight(this))
        VideoManager.startSDKLog()
        // Defers the rest of setup to a message posted on the decor view rather than running it
        // inside onCreate.
        window.decorView.post(::alreadyInflateUI)
    }
    /**
     * Clears the old player's queue before replacing it, so a stale queue is not left with the
     * discarded instance.
     */
    private fun initGiftPlayer() {
        giftPlayer?.cleanQueue()
        giftPlayer = PGiftPlay(messageSpineView)
    }
    /**
     * The loading dialog is closed in the last callback given to reqWithScope; the request targets
     * the current peer.
     */
    fun inviteUserVerify() {
        val dialog = ShaylaLoadingDialog.Builder(this).build()
        reqWithScope(IntimacyService::class.java, { getInvitePeerRealAuth(userId) }, {}, {}, {
            dialog.dismiss()
        })
    }

    /**
     * Handles only request code 101 with the gallery's result code, and forwards each selection's
     * picUrl in selection order; an empty selection stops inside onImageSubmit.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d(logMsg("requestCode: $requestCode, resultCode: $resultCode"))
        if (requestCode == 101 && resultCode == GalleryActivity.RESULT_CODE) {
            val result = data?.getParcelableExtra<GalleryResultParam?>("select_data")
            if (result != null) {
                val selectList = result.selectList
                val data = ArrayList<String>()
                selectList.forEach {
                    data.add(it.picUrl)
                }
                onImageSubmit(data)
            }
        }
    }

    /**
     * Goes through the back button's click so the same hide-and-finish runs; it falls back to the
     * default when that view is null.
     */
    override fun onBackPressed() {
        if (messageListBack == null) {
            super.onBackPressed()
            return
        }
        messageListBack.performClick()
    }

    private fun initTopBar() {
        messageListBack.onClick {
            hideKeyboardAndEmoji()
            finish()
        }
        message_list_more.onClick {
            openWebHelp()
        }
    }

    fun openWebHelp() {
        InKeWebActivity.openLink(this, WebKitParam(ResourceUtil.getString(R.string.im_help_web), true))
    }

    /**
     * A missing extra becomes the string "null" through toString, which matches no branch; only
     * "showGifWall" triggers an action.
     */
    private fun handleIntent(intent: Intent?) {
        action = intent?.getStringExtra("action").toString()
        when(action) {
            "showGifWall" -> showGiftWall()
        }
    }

    private var messageStrategy: MessageStrategy? = null

    /**
     * For UPDATE merges only, it queues one animation per gift or lucky-gift message that was not
     * sent by the local user; gifts the user sends are animated from the send callbacks instead.
     */
    private fun hasNewMessage(strategy: MessageMergeType, messages: List<MessageBean>) {
        when(strategy) {
            MessageMergeType.UPDATE -> {
                messages.filter {
                    (it.type == MessageType.GIFT.value ||
                            it.type == MessageType.LUCK_GIFT.value)
                    && !(it.isSentByMe())
                }.forEach {
                    val gift = it.getParsedContent().giftContent.toGiftBean()
                    giftPlayer?.giftPlayPush(gift)
                }
            }
            else -> { }
        }
    }

    /**
     * Shows the call_failed toast only while LinkAlertManager is not idle.
     */
    override fun onNetWorkDisconnected() {
        if (!LinkAlertManager.isIdle()) {
            Logger.d(logMsg("网络中断"))
            ToastUtil.show(resources.getString(R.string.call_failed))
        }
    }

    /**
     * Returns true only when already granted. With request set, the request (code 1) is made, but
     * false is still returned because the grant arrives later.
     */
    private fun hasRecordPermission(request: Boolean): Boolean {
        val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        if (permission) return true
        if (request) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO),
                1
            )
        }
        return false
    }

    private fun hideEmotionList() {
        if (messageEmotionList.visibility == View.VISIBLE) {
            messageEmotionList.visibility = View.GONE
        }
    }

    /**
     * Clears the emoji selection first, then collapses the panel and keyboard; exceptions from the
     * panel utility are swallowed so callers always continue.
     */
    fun hideKeyboardAndEmoji() {
        messageListEmoji.isSelected = false
        try {
            cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(messageListSoftInputLayout)
        } catch (e: Exception) {
        }
    }

    /**
     * Acts only while the container is visible, and re-enables the video button it had disabled.
     */
    private fun hideVideoContainer() {
        if (video_container.visibility == View.VISIBLE) {
            video_container.clearAnimation()
            video_container.visibility = View.GONE
            messageListLink.isSelected = false
            messageListLink.isEnabled = true
        }
    }

    /**
     * Order matters here: old strategy observers are removed before release, the adapter is
     * emptied and messageLoaded is reset to false before the new strategy is observed, so
     * observeUntil waits for the new peer's list.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent != null) {
            userId = intent.getIntExtra("id", -1)
            if (userId <= 0) {
                finish()
                return
            }
            messageStrategy?.messageLiveData()?.removeObservers(this)
            messageStrategy?.release()
            messageStrategy = null
            messageAdapter?.submitList(emptyList())
            messageLoaded.setValue(false)
            observeMessagesList()
            initNewUserPkg()
            initGiftWall()
            messageLoaded.observeUntil {
                Logger.d(logMsg("onMessageLoaded_onNewIntent:$it"))
                if (!it) {
                    return@observeUntil false
                }
                observeUnreadCount()
                observeUserInfo()
                doNothing()
                true
            }
        }
        handleIntent(intent)
    }

    /**
     * Each send through the wall refreshes the first page and plays the returned gift; a
     * visibility change requests a layout on messageContainer so the layout listener recomputes
     * the extra-view margin.
     */
    private fun initGiftWall() {
        giftWall =  object : PGiftWall(30 * 1000, messageListGiftWallView, messageListGiftWallView,{},{ message->
            messageStrategy?.updateFirst()
            giftPlayer?.giftPlayPush(message.msg.toGiftBean())
        }){
            override fun onVisibilityChanged(open: Boolean) {
                messageContainer.requestLayout()
            }
        }
        giftWall?.setTargetId(userId)
        messageListGiftWallView.pGiftWall = giftWall
    }

    /**
     * Finishes if VideoLinkGuard holds this peer's id, clearing the guard first. It also
     * resubscribes the broadcast view, re-checks the block status and dismisses any pending alert.
     */
    override fun onResume() {
        super.onResume()
        VideoLinkGuard.also {
            if (it.contains(userId)) {
                it.clear()
                finish()
            }
        }
        broadcastView?.subscribe()
        requestBlock()
        alertDialog?.also {
            it.dismiss()
            alertDialog = null
        }
    }

    /**
     * ARGB hex with full opacity.
     */
    override fun primaryColor(): Int = Color.parseColor("#FF131325")

    /**
     * Runs only for gender 1 users whose official flag is not 1. Example: freeMsgCount 3 gives the
     * free_msg text plus "*3"; 0 shows the cost format with msgPrice. Other users get the default
     * hint and a hidden price.
     */
    private fun initNewUserPkg() {
        if (me?.gender == 1 && me?.official != 1){
            reqWithScope(NewUserPackageService::class.java,{
                getNewUserPackageInfo()
            },{
                it.data()?.packageBean?.apply {
                    val unlockStr = if (freeMsgCount > 0)
                        ResourceUtil.getString(R.string.free_msg) + "*$freeMsgCount" else ResourceUtil.getFormatString(R.string.send_will_cost_frame, "$msgPrice")
                    messageListText.hint = unlockStr
                    findViewById<IMVideoChatBtn>(R.id.messageListLink)?.setVideoPrice("$videoPrice")
                    findViewById<IMVideoChatBtn>(R.id.messageListLink)?.setPriceHidden(false)
                }
            }, null, null, null, {})
        } else {
            messageListText.hint = ResourceUtil.getString(R.string.im_intro)
            findViewById<IMVideoChatBtn>(R.id.messageListLink)?.setPriceHidden(true)
        }
    }

    /**
     * Vertical and not reversed, so the last index is the bottom of the list.
     */
    private val layoutManager: SafeLinearLayoutManager =
        SafeLinearLayoutManager(this, SafeLinearLayoutManager.VERTICAL,false)

    private var messageAdapter: IMMessageNewAdapter? = null

    /**
     * Opens the strategy for the current userId and registers the merge, first-message and send
     * callbacks before observing; every emission replaces the adapter list and marks messages as
     * loaded.
     */
    private fun observeMessagesList() {
        messageStrategy = ImCenter.openMessageStrategy(userId)
        messageStrategy?.setOnMergeListener(::hasNewMessage)
        messageStrategy?.setOnFirstMessage(::onFirstMessage)
        messageStrategy?.setSendCallback(sendMessageBack)
        messageStrategy?.messageLiveData()?.observe(this, Observer {
            messageAdapter?.submitList(it)
            messageLoaded.setValue(true)
        })
    }
    @SuppressLint("ClickableViewAccessibility")
    private fun initRecyclerView() {
        messageListContent.itemAnimator?.changeDuration = 0L
        messageListContent.layoutManager = layoutManager
        messageAdapter = IMMessageNewAdapter(userId, this) {
            messageStrategy?.updateHistory()
        }
        messageListContent.adapter = messageAdapter
        ownerState.observeForever(Observer {
            messageAdapter?.onLifecycleChanged(it ?: 0)
        })
        // Down or move touches close the input panels; returning false lets the list still scroll.
        messageListContent.setOnTouchListener { _, event ->
            val touchCancel = event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE
            if (touchCancel) {
                hideKeyboardAndEmoji()
            }
            return@setOnTouchListener false
        }
        observeMessagesList()
    }

    /**
     * Picks the unread plain gift with the highest versionId, so with unread versions 5 and 9,
     * version 9 plays once with num forced to 1; nothing plays when none is unread.
     */
    private fun onFirstMessage(messages: List<MessageBean>) {
        val newestGiftMessage = messages.filter { it.type == MessageType.GIFT.value && !it.hasRead() }
            .maxByOrNull { it.versionId }
        val giftBean = newestGiftMessage?.getParsedContent()?.giftContent?.toGiftBean()
        giftBean?.apply {
            num = 1
        }
        giftBean?.also {
            giftPlayer?.giftPlayPush(it)
        }
    }

    private fun initUserInputLayer() {
        // Stays disabled until the text watcher sees non-blank input. A click clears the field
        // before sending the text it read.
        messageListSubmit.isEnabled = false
        messageListSubmit.onClick {
            val text = messageListText.text.toString()
            if (text.isNotBlank()) {
                messageListText.setText("")
                messageStrategy?.send(text)
            }
        }

        // The keyboard's send action and the Enter key both route through the submit click, so all
        // three paths share its blank check.
        messageListText.imeOptions = EditorInfo.IME_ACTION_SEND
        messageListText.setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND)
        messageListText.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            Logger.d(logMsg("OnEditorAction(): $actionId"))
            when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    messageListSubmit.performClick()
                    return@OnEditorActionListener true
                }
            }
            return@OnEditorActionListener false
        })
        messageListText.setOnKeyListener { _, keyCode, _ ->
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    messageListSubmit.performClick()
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }

        messageListText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Over 140 characters, the watcher removes itself, deletes the excess and re-adds
            // itself, so the edit does not re-enter it. Example: 150 characters become 140.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val empty = s.isBlank()
                    if (empty) {
                        messageListSubmit.isEnabled = false
                    } else {
                        messageListSubmit.isEnabled = true
                        val length = s.length
                        if (length > 140) {
                            messageListText.removeTextChangedListener(this)
                            ToastUtil.show(ResourceUtil.getString(R.string.tip_text_limit))
                            s.delete(140, length)
                            messageListText.addTextChangedListener(this)
                        }
                    }
                } else {
                    messageListSubmit.isEnabled = false
                }
                // Trimming drops every character at or below a space. Empty input clears and hides
                // the emotion list; short input of at most 5 characters triggers a search.
                val sendText = messageListText.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(sendText)) {
                    emotionAdapter.replaceGifData(ArrayList())
                    messageEmotionList.visibility = View.GONE
                } else if (emotionSearchPresenter != null && sendText.length <= 5) {
                    emotionSearchPresenter?.doSearch(sendText)
                }
            }
        })

        // The album, camera and video buttons all start a video call; the video button also closes
        // the emotion list and sends two tracking events.
        messageListAlbum.onClick {
            startVideoLink()
        }

        messageListLink.onClick {
            Logger.d(logMsg("onLinkClick()"))
            hideEmotionList()
            hideKeyboardAndEmoji()
            ImVideoStart("im").send()
            startVideoLink()
            ImVideoClick().send()
        }
        iv_video_cancel.onClick {
            hideVideoContainer()
        }

        messageListCamera.onClick {
            startVideoLink()
        }

        messageListGift.onClick {
                showGiftWall()
        }

        messageListEmojiView.setOnEmojiconBackspaceClickedListener(object : EmojiconView.OnEmojiconBackspaceClickedListener {
            override fun onEmojiconBackspaceClicked() {
                EmojiconView.backspace(messageListText)
            }
        })
        messageListEmojiView.setOnEmojiconClickedListener(object : EmojiconView.OnEmojiconClickedListener {
            override fun onEmojiconClicked(emojicon: Emojicon) {
                EmojiconView.input(messageListText, emojicon)
            }
        })

        messageListSoftInputLayout.setIgnoreRecommendHeight(true)
        // Toggles between the emoji panel and nothing; opening sets the selected flag that
        // showGiftWall and the layout listener read.
        messageListEmoji.onClick {
            if (messageListEmoji.isSelected) {
                hideKeyboardAndEmoji()
            } else {
                cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.showPanel(messageListSoftInputLayout)
                messageListEmoji.isSelected = true
            }
        }
        // Keyboard shown: hides the video container and deselects emoji. Keyboard hidden: hides
        // the emotion list. Both cases re-layout the soft-input layout.
        keyboardChangeListener = { state ->
            KeyboardState.setKeyboardShown(state)
            messageListSoftInputLayout.requestLayout()
            if (state) {
                hideVideoContainer()
                messageListEmoji.isSelected = false
            }
            if (state.not()) {
                hideEmotionList()
            }
        }
        video_container.onClick {
            hideVideoContainer()
        }
        // Runs after the input listeners are set, so for peer 100000 it hides the voice and video
        // buttons that were just wired.
        showCustomUI(userId)
    }

    /**
     * Stopped in onPause and released in onDestroy.
     */
    private var voiceRecord: PVoiceRecord? = null

    /**
     * Begin closes the input panels and the video container, finish hands the file to
     * onVoiceSubmit, and cancel only logs.
     */
    inner class VoiceRecordCallback : PVoiceRecord.RecordStateListener {
        override fun onRecordCancel() {
            Logger.d(logMsg("onCancelRecord()"))
        }

        override fun onRecordFinish(voiceRecord: String, second: Float) {
            Logger.d(logMsg("onFinishRecord(): $second, $voiceRecord"))
            onVoiceSubmit(voiceRecord, second)
        }

        override fun onRecordBegin() {
            Logger.d(logMsg("onStartRecord()"))
            hideKeyboardAndEmoji()
            hideVideoContainer()
        }
    }

    /**
     * hasRecordPermission is passed by reference, so the recorder can check and request the
     * microphone permission (code 1) on its own.
     */
    private fun initVoiceRecord() {
        val userId = this.userId
        val callback = VoiceRecordCallback()
        val contain = voice_container
        val voiceEntry = messageListVoice
        voiceRecord = PVoiceRecord(userId, callback, contain, voiceEntry, ::hasRecordPermission)
    }

    /**
     * A blank path shows the upload-failed toast; otherwise the image is sent on the IO dispatcher
     * with the same lifecycle binding as gallery images.
     */
    override fun onPictureToken(path: String) {
        Logger.d(logMsg(path))
        if (path.isBlank()) {
            ToastUtil.show(ResourceUtil.getString(R.string.pic_upload_fail))
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            messageStrategy?.sendImage(path, sendMessageBack)
        }.bindLifecycle(this)
    }

    /**
     * Releases the recorder, the gift player and the strategy, and nulls each so later callbacks
     * hit null-safe calls.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::freeCallAnim.isInitialized) {
            freeCallAnim.cancel()
        }
        VideoManager.stopSDKLog()
        voiceRecord?.release()
        voiceRecord = null
        giftPlayer?.release()
        giftPlayer = null
        messageStrategy?.release()
        messageStrategy = null
    }

    override fun onStop() {
        super.onStop()
        giftPlayer?.stopPlay()
    }

    /**
     * Stops any recording and clears pending gift animations whenever the screen leaves the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        broadcastView?.unsubscribe()
        voiceRecord?.stopRecorder()
        giftPlayer?.cleanQueue()
    }



    /** 发消息后的回调 */
    internal inner class SendMessageBackCallback :
        Function1<ApiV2MessageSendBean?, Unit> {
        /**
         * Error 5003 opens the limit screen and returns before any animation. Error 13018
         * collapses the input, waits 300 ms and shows the lucky-gift guide. Otherwise, when no
         * gift is playing, a positive showRpAnimate sets the red-packet play time and a non-blank
         * showTeaseGiftAnimate sets the animation id.
         */
        override fun invoke(bean: ApiV2MessageSendBean?) {
            if (bean != null) {
                when (bean.errorCode) {
                    5003 -> {
                        MaleLimitDialogActivity.Launcher(
                            this@IMMessageListNewActivity,
                            bean.errorMsg
                        ).start()
                        return
                    }

                    13018 -> {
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
                if (rpTime > 0) {
                    messageListRedPacketView.setPlayTime(rpTime)
                }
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
        /**
         * Fast repeat clicks are ignored; the card opens with type 3 for the uid captured at
         * construction.
         */
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                UserInfoCardDialog(this@IMMessageListNewActivity, uid = uid, type = 3).show()
            }.bind(v)
        }
    }

    /**
     * Passed to the recharge flow after failure code 13018; its onAction has an empty body.
     */
    class VideoLinkCallback : ActionCallback {
        override fun onAction() {
        }
    }

    internal inner class GiftResendSendCallback : Function1<GiftBean, Unit> {
        /**
         * Sets buzId to 2 and marks the send as a combo only when the gift's type is COMBO.
         */
        override fun invoke(gift: GiftBean) {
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
            /**
             * On success, the message list is refreshed and the gift from the server's returned
             * message is queued.
             */
            override fun invoke(successResult: GiftSendBean) {
                messageStrategy?.let {
                    it.refresh()
                }
                giftPlayer?.giftPlayPush(successResult.msg.toGiftBean())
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

        /**
         * For a lucky gift, the two-line text comes from the constructor's giftBean (luckyName,
         * gold and name) and the argument is ignored; otherwise it is the argument's name.
         */
        override fun formatGiftText(gift: GiftBean): CharSequence {
            return if (giftBean.isFromLuckyGift)
                "使用${giftBean.luckyName}开出了\n" +
                        "${giftBean.gold}金币${giftBean.name}"
            else
                gift.name
        }

        /**
         * Sender and receiver get different button labels.
         */
        override fun getLabel(): String {
            return if (isSender) "继续赠送" else "回赠礼物"
        }
    }

    /** 延时后弹出再次送礼弹窗 */
    internal suspend fun showGiftReSendDialogDelayed(giftBean: GiftBean, isSender: Boolean) {
        // Waits 100 ms in the caller's coroutine, then shows the send dialog with these texts and
        // the resend callback.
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
