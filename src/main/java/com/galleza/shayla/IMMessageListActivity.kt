/*
 * Runs a one-to-one chat screen for the conversation whose id arrives in the "id" extra. onCreate
 * checks the id and posts alreadyInflateUI, which wires the views and opens a MessageStrategy
 * through observeMessagesList. The strategy's LiveData fills the adapter, and all text, voice,
 * image, emotion and gift sends go back through that same strategy. The first loaded emission
 * flips messageLoaded, which starts the title, unread, intimacy and free-call observers.
 * onNewIntent releases the strategy and repeats this sequence for a new conversation id, and
 * onDestroy releases the recorder, gift player and strategy.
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
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.shayla.adapter.IMMessageAdapter
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.bean.ConversationContactType
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.bean.IMEmotionContent
import com.galleza.shayla.bean.IMMessageContent
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.bean.MessageType
import com.galleza.shayla.dialog.ShaylaLoadingDialog
import com.galleza.shayla.emotion.IMEmotionListAdapter
import com.galleza.shayla.emotion.IMEmotionSearchPresenter
import com.galleza.shayla.http.ApiLinkFinancialItemBean
import com.galleza.shayla.http.ApiUserBlackStatParam
import com.galleza.shayla.http.ApiV2MessageSendBean
import com.galleza.shayla.http.BlackStat
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.galleza.shayla.present.PVoiceRecord
import com.galleza.shayla.presenter.PGiftPlay
import com.galleza.shayla.presenter.PGiftWall
import com.galleza.shayla.repository.user.UserIntimacyWrapper
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.UserOnlineWrapper
import com.galleza.shayla.repository.user.UserRelationWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.strategy.MessageMergeType
import com.galleza.shayla.strategy.MessageStrategy
import com.galleza.shayla.user.charge.UserChargeDialog
import com.galleza.shayla.util.dp
import com.galleza.shayla.util.setAvatar as loadAvatar
import com.galleza.shayla.util.reqWithScopeDefaults
import com.galleza.shayla.util.trimSpecialChars as safeText
import com.galleza.shayla.toLogText
import com.galleza.shayla.view.ActivityEntryView
import com.galleza.shayla.view.BroadcastChannelView
import com.galleza.shayla.view.EmojiconView
import com.galleza.shayla.view.IMGiftWallView
import com.galleza.shayla.view.MessagePhoneDialog
import com.galleza.shayla.view.SpineControlView
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.widget.emoji.model.Emojicon
import com.quavatro.ingkee.common.widget.gallery.GalleryResultParam
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.meelivevideo.VideoManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.im.core.KeyboardState
import app.api.IntimacyService as CallService
import app.api.BlacklistApi as UserBlackService
import lib.app.core.effect.HeartBeatPlayer
import app.calling.FreeCallApi as FreeCallService
import app.calling.CallingApi
import app.im.core.user.relation.RelationState
import app.im.core.util.FileChecker
import app.media.FreeCallAnimator
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.workAsync
import app.log.Logger
import app.util.ResourceUtil
import core.base.utils.collection.CollectionUtils
import helper.bar.status.util.StatusBarUtil
import app.toast.ToastUtil
import com.quavatro.ingkee.common.widget.gallery.GalleryActivity
import app.login.UserManager
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import kotlinx.coroutines.GlobalScope

/**
 * Suppresses the lint warning for text built by concatenation, such as the fallback name made from
 * the conversation id.
 */
@SuppressLint("SetTextI18n")
class IMMessageListActivity : BaseActivity() {
    /**
     * Built in initVoiceRecord, stopped in onPause, and released and set to null in onDestroy.
     */
    private var voiceRecord: PVoiceRecord? = null
    /**
     * Stays null until initRecyclerView runs. The messages observer drops any emission that
     * arrives before then.
     */
    private var messageAdapter: IMMessageAdapter? = null
    private var alertDialog: IkAlertDialog? = null
    /**
     * Every send goes through this strategy, which belongs to the current conversation. While it
     * is null, during the swap in onNewIntent or after onDestroy, sends and loadMore calls do
     * nothing.
     */
    private var strategy: MessageStrategy? = null
    /**
     * Holds the state that updateIntimacyLayer last applied. Comparing against it keeps the
     * heart-beat animation from restarting, and it also stops the online label from updating while
     * the layer covers the bar.
     */
    private var intimacyLayerShown = false
    /**
     * The four LiveData handles are kept so initTitleLayout can remove their observers before
     * registering new ones when it runs again after onNewIntent.
     */
    private var userModelData: LiveData<UserModelWrapper>? = null
    private var intimacyData: LiveData<UserIntimacyWrapper>? = null
    private var relationData: LiveData<UserRelationWrapper>? = null
    private var onlineData: LiveData<UserOnlineWrapper>? = null
    /**
     * Latest intimacy value reported for this conversation. It falls back to 0 when the wrapper or
     * its value is missing.
     */
    private var intimacy = 0
    /**
     * Replaced in initGiftPlayer, cleared in onPause, stopped in onStop, and released in
     * onDestroy.
     */
    internal var giftPlayer: PGiftPlay? = null
    private var giftWall: PGiftWall? = null
    private var emotionSearchPresenter: IMEmotionSearchPresenter? = null
    /**
     * Built on first use in showFreeCallAnim. onDestroy checks isInitialized because the animation
     * may never have been created.
     */
    private lateinit var freeCallAnim: Animator
    /**
     * Lazy, so the view lookup runs only after setContentView, the first time updateIntimacyLayer
     * starts or stops it.
     */
    private val heartBeatPlayer: HeartBeatPlayer by lazy {
        HeartBeatPlayer(
            findViewById<SafetySimpleDraweeView>(R.id.messageListHeartBeat),
            "android.resource://$packageName/2131558414",
            false
        )
    }

    /**
     * Shared between the RecyclerView and the messages observer, which scrolls it to the newest
     * item.
     */
    private var layoutManager = SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false)
    /**
     * Starts at -1, and onCreate and onNewIntent finish the screen for any id at or below zero.
     */
    private var conversationId = -1
    /**
     * While true, each message-list emission scrolls to the last item. The send callback sets it
     * back to true, so a sent message is always scrolled into view.
     */
    private var autoScroll = true
    /**
     * Starts true, which keeps the intimacy layer hidden until the relation observer reports that
     * the relation is not established.
     */
    private var relationFlag = true
    /**
     * Holds the last "action" extra, read in handleIntent.
     */
    private var action = ""
    /**
     * The strategy calls this after a send, and it turns auto-scroll back on.
     */
    private val sendMessageBack: (ApiV2MessageSendBean) -> Unit = {
        autoScroll = true
    }
    private val emotionList = ArrayList<IMEmotionContent>()
    /**
     * The adapter is built over emotionList, and search results reach it through replaceGifData.
     */
    private val emotionAdapter = IMEmotionListAdapter(emotionList)
    /**
     * False until the first messages emission. Deferred setup waits on it through observeUntil,
     * and onNewIntent resets it to false.
     */
    private val messageLoaded = MutableLiveData(false)
    /**
     * Set to true only by checkFreeCall, when the server reports at least one free video call.
     */
    private val freeCallState = MutableLiveData<Boolean>()
    override fun isNeedSoftKeyBoard(): Boolean {
        return true
    }

    override fun primaryColor(): Int {
        return Color.parseColor("#FF131325")
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    /**
     * When the back key is released, closes the emoji panel and keyboard first. The event still
     * goes to super, so onBackPressed runs as usual.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            hideInputPanel()
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Needs conversationId and the bottom views, so it runs from alreadyInflateUI.
     * hasRecordPermission is passed as a callback, which lets the recorder check the permission,
     * or request it, before recording.
     */
    fun initVoiceRecord() {
        val bottomLayout: RelativeLayout = findViewById(R.id.messageListBottomLayout)
        val pvRecord: ImageView = findViewById(R.id.messageListVoice)
        voiceRecord = PVoiceRecord(
            conversationId,
            VoiceRecordCallback(), bottomLayout, pvRecord,
            ::hasRecordPermission
        )
    }

    /**
     * Returns whether RECORD_AUDIO is granted right now. When request is true it also asks for the
     * permission with request code 1, but it still returns false, so recording only works on a
     * later attempt after the user grants it.
     */
    private fun hasRecordPermission(request: Boolean): Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (request) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    1
                )
            }
            return false
        }
        return true
    }

    /**
     * Asks the service for the peer's real-name verification for this conversation. The last
     * callback dismisses the loading dialog.
     */
    fun inviteUserVerify() {
        val dialog = ShaylaLoadingDialog.Builder(this).build()
        reqWithScopeDefaults(
            CallService::class.java, {
                getInvitePeerRealAuth(conversationId)
            },
            {
            },
            {
            },
            {
                dialog.dismiss()
            }
        )
    }

    /**
     * Inner class, so it can reach sendVoice and hideInputPanel. Starting a recording closes the
     * input panel, and a finished recording is forwarded with its file path and duration.
     */
    inner class VoiceRecordCallback : PVoiceRecord.RecordStateListener {
        override fun onRecordCancel() {
            Logger.d(logText("onCancelRecord()"))
        }

        override fun onRecordFinish(path: String, duration: Float) {
            Logger.d(logText("onFinishRecord(): $duration, $path"))
            sendVoice(path, duration)
        }

        override fun onRecordBegin() {
            Logger.d(logText("onStartRecord()"))
            hideInputPanel()
        }
    }

    /**
     * Hides the GIF search result strip, only if it is currently visible.
     */
    internal fun hideEmotionList() {
        val emotionEmptyView: RecyclerView = findViewById(R.id.messageEmotionList)
        if (emotionEmptyView.visibility == View.VISIBLE) {
            emotionEmptyView.visibility = View.GONE
        }
    }

    /**
     * Opens the strategy from ImCenter, which may return null, and registers the merge,
     * first-message and send callbacks before observing the messages. Each emission replaces the
     * whole adapter list, with null treated as empty. When auto-scroll is on it jumps to the last
     * index, so 20 messages scroll to position 19. It then sets messageLoaded to true.
     */
    fun observeMessagesList() {
        val strategy = ImCenter.openMessageStrategy(conversationId)
        this.strategy = strategy
        strategy?.apply {
            setOnMessagesChanged(this@IMMessageListActivity::hasNewMessage)
            setOnFirstMessage(this@IMMessageListActivity::onFirstMessage)
            setOnSendBack(sendMessageBack)
            messages()?.observe(this@IMMessageListActivity, Observer<List<MessageBean>> { messages ->
                val adapter = messageAdapter ?: return@Observer
                adapter.setMessages(messages ?: emptyList())
                if (autoScroll && adapter.itemCount > 0) {
                    layoutManager.scrollToPosition(adapter.itemCount - 1)
                }
                messageLoaded.setValue(true)
            })
        }
    }

    /**
     * Replays at most one gift on open: the unread gift with the highest versionId, with its count
     * forced to 1. Unread gifts with versionIds 7 and 9 play only 9. If parsing gives no gift
     * content, nothing plays.
     */
    private fun onFirstMessage(messages: List<MessageBean>) {
        messages.filter {
            it.type == MessageType.GIFT.value
                    && !it.hasRead()
        }.maxByOrNull {
            it.versionId
        }?.getParsedContent()?.giftContent?.toGiftBean()?.let {
            it.setNum(1)
            giftPlayer?.giftPlayPush(it)
        }
    }

    /**
     * An empty list returns at once. Otherwise the whole loop runs inside workAsync, and the paths
     * are sent one by one in list order.
     */
    fun onImageSubmit(list: List<String>) {
        Logger.d(logText(list.toLogText()))
        if (list.isEmpty()) return
        workAsync {
            list.forEach { path ->
                strategy?.sendImage(path)
            }
        }
    }

    /**
     * Drops a blank path or a file that FileChecker rejects. The duration is truncated to whole
     * seconds, so 3.9f is sent as 3.
     */
    private fun sendVoice(voice: String, duration: Float) {
        Logger.d(logText("duration: $duration, voice: $voice"))
        if (voice.isNotBlank() && FileChecker.isValidFile(voice)) {
            strategy?.sendVoice(voice, duration.toInt())
        }
    }

    /**
     * The layer is needed when intimacy is positive and the relation is not established. For
     * example, intimacy 5 with relationFlag false shows it, and a later established relation hides
     * it. The views and the heart-beat only change when the needed state differs from
     * intimacyLayerShown. The normal bar turns INVISIBLE rather than GONE, so it keeps its space.
     */
    private fun updateIntimacyLayer() {
        val intimacyLayerNeedShown = intimacy > 0 && !relationFlag
        if (intimacyLayerNeedShown != intimacyLayerShown) {
            if (intimacyLayerNeedShown) {
                findViewById<ConstraintLayout>(R.id.messageListIntimacyLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.messageListNormal).visibility = View.INVISIBLE
                heartBeatPlayer.start()
                intimacyLayerShown = true
            } else {
                findViewById<ConstraintLayout>(R.id.messageListIntimacyLayout).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.messageListNormal).visibility = View.VISIBLE
                heartBeatPlayer.stop()
                intimacyLayerShown = false
            }
        }
    }

    /**
     * Creates the animation once, from the free-call badge and the link button. It is not started
     * on a finishing or destroyed activity.
     */
    private fun showFreeCallAnim() {
        if (!::freeCallAnim.isInitialized) {
            freeCallAnim = FreeCallAnimator.prepareFreeCallAnimation(
                findViewById<SafetySimpleDraweeView>(R.id.freePerDay),
                findViewById<ImageView>(R.id.messageListLink)
            )
        }
        if (!isFinishing && !isDestroyed) {
            freeCallAnim.start()
        }
    }

    /**
     * Waits 500 ms in lifecycleScope before querying, so the coroutine is cancelled together with
     * the activity. The freeCallState handler starts the animation only for a true value. This
     * method runs again after every onNewIntent.
     */
    private fun prepareFreeCallUI() {
        lifecycleScope.launch {
            delay(500)
            if (!isFinishing && !isDestroyed) {
                checkFreeCall()
            }
        }
        freeCallState.observeOnce {
            if (it == true) {
                showFreeCallAnim()
            }
        }
    }

    /**
     * Leaves freeCallState untouched when data is null or the free video count is zero or less.
     * postValue is used, which may be called from any thread.
     */
    private fun checkFreeCall() {
        reqWithScopeDefaults(
            FreeCallService::class.java,
            {
                getFreeCallInfo()
            },
            {
                val freeCallInfo = it.data ?: return@reqWithScopeDefaults
                val freeCallCount = freeCallInfo.freeVideoTimes()
                if (freeCallCount <= 0) return@reqWithScopeDefaults
                freeCallState.postValue(true)
            }
        )
    }

    /**
     * Opens an in-app web page whose link comes from a string resource.
     */
    fun openWebLink() {
        InKeWebActivity.openLink(
            this,
            WebKitParam(
                ResourceUtil.getString(2131821649),
                true
            )
        )
    }

    /**
     * fromClick is true when the emoji panel is selected or the text field has focus, meaning a
     * panel or the keyboard is probably open. In that case the wall is shown 100 ms after
     * hideInputPanel, so it appears after the panel collapses; otherwise it is shown right away.
     */
    fun showGiftWall() {
        val fromClick = findViewById<View>(R.id.messageListEmoji).isSelected
                || findViewById<View>(R.id.messageListText).isFocused
        Logger.d(
            logText(
                "emoji=${findViewById<View>(R.id.messageListEmoji).isSelected} keyboard=${findViewById<View>(
                    R.id.messageListText
                ).isFocused}"
            )
        )
        hideInputPanel()
        lifecycleScope.launch(Dispatchers.Main) {
            delay(if (fromClick) 100 else 0)
            giftWall?.show(conversationId)
        }
    }

    /**
     * Combines the unread counts of the four listed contact types into one LiveData. The badge is
     * shown only when the total is positive.
     */
    private fun observeUnreadCount() {
        ImCenter.conversationUnread(
            ConversationContactType.NORMAL,
            ConversationContactType.TEASE,
            ConversationContactType.SYSTEM,
            ConversationContactType.FAMILY
        ).observe(this, Observer {
            findViewById<View>(R.id.imUnread).visibility = if (it > 0) View.VISIBLE else View.GONE
        })
    }

    fun showGiftReSendDialog(gift: GiftBean, isSender: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
        }
    }

    /**
     * Wraps the emotion in an IMMessageContent and sends it as an EMOTION message. The content is
     * supplied through the lambda.
     */
    private fun sendEmotion(imEmotionContent: IMEmotionContent) {
        val content = IMMessageContent(emotionContent = imEmotionContent)
        strategy?.sendMessage(MessageType.EMOTION, null) {
            content
        }
    }

    /**
     * Only UPDATE merges are handled. Normal and lucky gifts from the other user are queued for
     * playback. Gifts the user sent are skipped, because onGiftSent in initGiftWall already plays
     * those.
     */
    private fun hasNewMessage(mergeType: MessageMergeType, messages: List<MessageBean>) {
        when (mergeType) {
            MessageMergeType.UPDATE -> {
                messages.filter {
                    (it.type == MessageType.GIFT.value || it.type == MessageType.LUCK_GIFT.value
                            ) && !it.isSentByMe()
                }.forEach {
                    giftPlayer?.giftPlayPush(it.getParsedContent().giftContent.toGiftBean())
                }
            }
            else -> {
            }
        }
    }

    /**
     * Request code 101 matches the gallery launch in AlbumClickListener. The selected items'
     * picUrl values are forwarded to onImageSubmit, and a missing extra or list is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d(
            logText(
                "requestCode: $requestCode, resultCode: $resultCode"
            )
        )
        if (requestCode == 101 && resultCode == GalleryActivity.RESULT_CODE) {
            data?.getParcelableExtra<GalleryResultParam>("select_data")
                ?.selectList?.run {
                    onImageSubmit(map { it.picUrl })
                }
        }
    }


    /**
     * Sends the back key through the top-bar back button's click, so both paths finish the screen
     * the same way. The default handling runs only when that view cannot be found.
     */
    override fun onBackPressed() {
        val back: RelativeLayout? = findViewById(R.id.messageListBack)
        if (back == null) {
            super.onBackPressed()
        } else {
            back.performClick()
        }
    }

    /**
     * Builds the launch intent with the "id" and "action" extras that onCreate, onNewIntent and
     * handleIntent read. FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing
     * instance in the task.
     */
    class Starter(
        private val context: Context,
        private val conversationId: Int,
        private val action: String = ""
    ) {
        fun start() {
            val intent = Intent(context, IMMessageListActivity::class.java)
            intent.putExtra("id", conversationId)
            intent.putExtra("action", action)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }

    /**
     * Only the cheap setup runs here. Everything else waits for alreadyInflateUI, which is posted
     * to the decor view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492929)
        // 防止用户没有输入会话对象id的情况
        conversationId = intent.getIntExtra("id", -1)
        // Covers both a missing extra, which gives -1, and an id of 0.
        if (conversationId <= 0) {
            finish()
            return
        }
        // The status bar is transparent, so this spacer is set to the status bar height to push
        // the content below it.
        findViewById<Space>(R.id.statusBarSpace).layoutParams = LinearLayout.LayoutParams(
            0,
            StatusBarUtil.getStatusBarHeight(this)
        )
        // Paired with stopSDKLog in onDestroy.
        VideoManager.startSDKLog()
        GiftResourceManager.preload()
        window.decorView.post(::alreadyInflateUI)
    }

    /**
     * The posted runnable can run after finish(), hence the guard. initRecyclerView sets the
     * adapter and then opens the strategy, which later steps and callbacks depend on.
     */
    private fun alreadyInflateUI() {
        if (isFinishing || isDestroyed) {
            return
        }
        initTopBar()
        initGiftPlayer()
        initRecyclerView()
        initUserInputLayer()
        // Keeps the extra views above the input bar, the open panel and the gift wall
        findViewById<FrameLayout>(R.id.messageContainer).addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, _ ->
            if (bottom <= 0) {
                // Before the container has a positive bottom edge there is nothing to measure
                // against.
                return@addOnLayoutChangeListener
            }
            val sendLayout: RelativeLayout = findViewById(R.id.messageListBottomLayout)
            val softTop: KPSwitchPanelRelativeLayout =
                findViewById(R.id.messageListSoftInputLayout)
            val gift: IMGiftWallView = findViewById(R.id.messageListGiftWallView)
            // Takes the highest top edge among the send bar, the visible soft-input panel and the
            // visible gift wall's intimacy text; hidden ones count as bottom. With bottom 2000,
            // send bar top 1850, a visible panel at 1400 and the wall hidden, lastOffset is 1400
            // and the margin becomes 600.
            val lastOffset = minOf(
                sendLayout.top,
                if (softTop.visibility == View.VISIBLE) softTop.top else bottom,
                if (gift.visibility == View.VISIBLE) {
                    gift.findViewById<TextView>(R.id.tvIntimacy).top
                } else bottom
            )
            val targetPadding = bottom - lastOffset
            val lp = findViewById<LinearLayout>(R.id.extraViewContainer).layoutParams as FrameLayout.LayoutParams
            // Assigning layoutParams requests a new layout, which runs this listener again.
            // Writing only on a change stops that from repeating forever.
            if (lp.bottomMargin != targetPadding) {
                lp.bottomMargin = targetPadding
                findViewById<LinearLayout>(R.id.extraViewContainer).layoutParams = lp
            }
            val inputPanelActive = bottom > 0
            if (inputPanelActive) {
                val messageContent: RecyclerView = findViewById(R.id.messageListContent)
                // canScrollVertically(1) is true when the list is not at its bottom. In that case,
                // if the list is idle, the emoji panel or keyboard is active and there are
                // messages, it smooth-scrolls to the newest one so the panel does not hide it.
                val canScroll = messageContent.canScrollVertically(1)
                if (canScroll) {
                    val notScrolling = messageContent.scrollState == RecyclerView.SCROLL_STATE_IDLE
                    val emojiVisible = findViewById<View>(R.id.messageListEmoji).isSelected
                            || findViewById<View>(R.id.messageListText).isFocused
                    val messageCount = messageAdapter?.itemCount ?: 0
                    if (notScrolling && emojiVisible && messageCount > 0) {
                        messageContent.smoothScrollToPosition(messageCount - 1)
                    }
                }
            }
        }
        initVoiceRecord()
        initEmotionLayer()
        initGiftWall()
        (findViewById<BroadcastChannelView>(R.id.broadcastView).layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin =
                findViewById<FrameLayout>(R.id.messageListTitleLayout).measuredHeight + findViewById<Space>(
                    R.id.statusBarSpace
                ).measuredHeight + 10.dp
        }
        // The lambda returns false to keep waiting and true once the one-time setup has run, so
        // this setup happens only after the first message load.
        messageLoaded.observeUntil {
            Logger.d(logText("onMessageLoaded_onCreate:$it"))
            if (!it) return@observeUntil false
            observeUnreadCount()
            initTitleLayout()
            prepareFreeCallUI()
            findViewById<ActivityEntryView>(R.id.activityEntryView).bind(
                this,
                false
            )
            true
        }
        // Runs last, so a "showGifWall" action finds the gift wall already built.
        handleIntent(intent)
    }

    /**
     * The same view is passed as both view arguments. After a gift is sent, messages are synced
     * and the gift plays locally at once. Visibility changes request a layout of the message
     * container, so its layout listener recalculates the margin. onNewIntent calls this again,
     * which replaces the presenter.
     */
    fun initGiftWall() {
        val giftWallView = findViewById<IMGiftWallView>(R.id.messageListGiftWallView)
        giftWall = object : PGiftWall(
            30000,
            giftWallView,
            giftWallView,
            onGiftSent = {
                strategy?.syncMessages()
                giftPlayer?.giftPlayPush(
                    it.msg.toGiftBean()
                )
            }
        ) {
            override fun onVisibleChanged(visible: Boolean) {
                findViewById<FrameLayout>(R.id.messageContainer).requestLayout()
            }
        }
        giftWall?.bindUser(conversationId)
        findViewById<IMGiftWallView>(R.id.messageListGiftWallView).pGiftWall =
            giftWall
    }

    fun initEmotionLayer() {
        val manager = LinearLayoutManager(this).apply {
            // 0 is the horizontal orientation constant.
            setOrientation(0)
        }
        findViewById<RecyclerView>(R.id.messageEmotionList).layoutManager = manager
        emotionAdapter.setClickListener(object : IMEmotionListAdapter.OnEmotionClickListener {
            override fun onEmotionClick(view: View, imEmotionItemModel: IMEmotionContent) {
                // Sends the GIF and clears the text. The cleared text makes the watcher hide the
                // list again.
                sendEmotion(imEmotionItemModel)
                findViewById<AppCompatEditText>(R.id.messageListText).setText("")
            }
        })
        findViewById<RecyclerView>(R.id.messageEmotionList).adapter = emotionAdapter
        emotionSearchPresenter = IMEmotionSearchPresenter(handler) {
            // Results are shown only if the text is still not blank. The user may have cleared the
            // field before the search finished, and in that case the list is emptied and hidden.
            if (!CollectionUtils.isEmpty(it) && !findViewById<AppCompatEditText>(R.id.messageListText).text.isNullOrBlank()) {
                findViewById<RecyclerView>(R.id.messageEmotionList).visibility =
                    View.VISIBLE
                emotionAdapter.replaceGifData(it)
                findViewById<RecyclerView>(R.id.messageEmotionList).scrollToPosition(0)
            } else {
                findViewById<RecyclerView>(R.id.messageEmotionList).visibility =
                    View.GONE
                emotionAdapter.replaceGifData(ArrayList())
            }
        }
    }

    fun initGiftPlayer() {
        // Clears the queue of any previous player before replacing it.
        giftPlayer?.cleanQueue()
        giftPlayer = PGiftPlay(
            findViewById<SpineControlView>(R.id.messageSpineView)
        )
    }


    @SuppressLint("ClickableViewAccessibility")
    fun initRecyclerView() {
        // A zero change duration makes replaced items update in place instead of cross-fading.
        findViewById<RecyclerView>(R.id.messageListContent).itemAnimator?.changeDuration = 0L
        findViewById<RecyclerView>(R.id.messageListContent).layoutManager = layoutManager
        // The adapter's load-more callback reads strategy at call time, so it follows the strategy
        // swap in onNewIntent.
        messageAdapter = IMMessageAdapter(conversationId, this) {
            strategy?.loadMore()
        }
        findViewById<RecyclerView>(R.id.messageListContent).adapter = messageAdapter
        ownerState.observeForever(Observer {
            messageAdapter?.setOwnerState(it ?: 0)
        })
        // Touching or dragging the list closes the input panel. Returning false leaves scrolling
        // and item clicks working.
        findViewById<RecyclerView>(R.id.messageListContent).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> hideInputPanel()
                else -> {
                }
            }
            return@setOnTouchListener false
        }
        // Runs after the adapter is set, because the messages observer drops emissions while
        // messageAdapter is null.
        observeMessagesList()
    }

    private fun initTitleLayout() {
        // Removes the observers from any earlier call first, so reruns after onNewIntent do not
        // stack duplicates.
        userModelData?.removeObservers(this)
        intimacyData?.removeObservers(this)
        relationData?.removeObservers(this)
        onlineData?.removeObservers(this)
        val glue = UserModelRepositoryGlue
        userModelData = glue.forUid(conversationId)
            .observeUser(this, Observer { wrapper ->
                wrapper?.user?.let { user ->
                    findViewById<SafetySimpleDraweeView>(R.id.messageListOtherAvatar).loadAvatar(
                        user.portrait,
                        user.gender
                    )
                    // When the cleaned nickname is blank, a name is built from the conversation id
                    // instead.
                    val caption = safeText(user.nick)
                    findViewById<TextView>(R.id.messageListName).apply {
                        if (caption.isNotBlank()) {
                            text = caption
                        } else {
                            text = "用户$conversationId"
                        }
                    }
                }
            })
        intimacyData = glue.forSelf().observerUserIntimacy(conversationId, this, Observer { wrapper ->
            intimacy = wrapper?.intimacy?.value ?: 0
            updateIntimacyLayer()
        })
        // Only a non-null relation updates relationFlag. A null wrapper or relation keeps the
        // previous value.
        relationData = glue.forSelf().observerUserRelations(conversationId, this, Observer { wrapper ->
            wrapper?.let {
                wrapper.relation?.also {
                    val relation = it.relation
                    if (relation != null) {
                        val relationState = RelationState(relation)
                        relationFlag = relationState.isEstablished()
                        updateIntimacyLayer()
                    }
                }
            }
        })
        // While the intimacy layer is shown, the online label is left as it is. Otherwise the
        // label appears for an online value of 1 or more.
        onlineData = glue.forUid(conversationId).observerUserOnline(this, Observer {
            it?.let { wrapper ->
                if (intimacyLayerShown) {
                    return@Observer
                }
                findViewById<TextView>(R.id.messageListOnline).visibility =
                    if (wrapper.online.online >= 1) View.VISIBLE else View.GONE
            }
        })
    }

    fun initTopBar() {
        // The back button finishes the screen, and onBackPressed reuses this handler.
        findViewById<RelativeLayout>(R.id.messageListBack).onClick {
            finish()
        }
        findViewById<ImageView>(R.id.message_list_more).setOnClickListener(TopBarMoreClickListener(this))
        findViewById<TextView>(R.id.messageListName).setOnClickListener(TopBarProfileClickListener(this))
        findViewById<SafetySimpleDraweeView>(R.id.messageListOtherAvatar).setOnClickListener(TopBarProfileClickListener(this))
        findViewById<SafetySimpleDraweeView>(R.id.messageListMyAvatar).onClick {
        }
        // current user portrait url
        UserModelRepositoryGlue.forSelf().observeUser(this, Observer { wrapper ->
            wrapper?.user?.let { user ->
                findViewById<SafetySimpleDraweeView>(R.id.messageListMyAvatar).loadAvatar(
                    user.portrait,
                    user.gender
                )
            }
        })
    }

    /**
     * Enter key, IME send and the submit button all end in the submit click, so there is one send
     * path. It sends the cleaned text only when it is not blank, then clears the field.
     */
    fun initUserInputLayer() {
        findViewById<TextView>(R.id.messageListSubmit).onClick {
            val input = findViewById<AppCompatEditText>(R.id.messageListText)
            val content = safeText(input.text.toString())
            if (content.isNotBlank()) {
                strategy?.send(content)
                input.setText("")
            }
        }
        val messageListText = findViewById<AppCompatEditText>(R.id.messageListText)
        messageListText.imeOptions = EditorInfo.IME_ACTION_SEND
        messageListText.setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND)
        messageListText.setOnEditorActionListener { _, actionId, _ ->
            Logger.d(logText("OnEditorAction(): $actionId"))
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                findViewById<TextView>(R.id.messageListSubmit).performClick()
                true
            } else {
                false
            }
        }
        messageListText.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                findViewById<TextView>(R.id.messageListSubmit).performClick()
                true
            } else {
                false
            }
        }
        // The submit button is enabled only for non-blank text. Input over 140 characters is cut
        // back with a toast; pasting 150 characters deletes positions 140 to 150.
        messageListText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val submit = findViewById<TextView>(R.id.messageListSubmit)
                if (editable != null) {
                    if (editable.isBlank()) {
                        submit.isEnabled = false
                    } else {
                        submit.isEnabled = true
                        val length = editable.length
                        // Cuts the input down to 140 characters without re-triggering this watcher
                        if (length > 140) {
                            messageListText.removeTextChangedListener(this)
                            ToastUtil.show("最多输入140个字符")
                            editable.delete(140, length)
                            messageListText.addTextChangedListener(this)
                        }
                    }
                } else {
                    submit.isEnabled = false
                }
                // Trims spaces and control characters. An empty keyword clears and hides the GIF
                // list. Only keywords of 5 characters or fewer start a search, so longer text
                // keeps the last results.
                val keyword = messageListText.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(keyword)) {
                    emotionAdapter.replaceGifData(ArrayList())
                    findViewById<RecyclerView>(R.id.messageEmotionList).visibility = View.GONE
                    return
                }
                if (emotionSearchPresenter != null && keyword.length <= 5) {
                    emotionSearchPresenter!!.doSearch(keyword)
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<ImageView>(R.id.messageListAlbum).onClick {
        }
        // Opens the call-type options after the idle and active-call checks in
        // requestLinkFinancial.
        findViewById<ImageView>(R.id.messageListLink).onClick {
            requestLinkFinancial()
        }
        findViewById<ImageView>(R.id.messageListCamera).setOnClickListener(CameraClickListener(this))
        findViewById<ImageView>(R.id.messageListGift).onClick {
            showGiftWall()
        }
        val emojiconView = findViewById<EmojiconView>(R.id.messageListEmojiView)
        // Emoji backspace and emoji input both act on the message text field.
        emojiconView.setOnEmojiconBackspaceClickedListener(object : EmojiconView.OnEmojiconBackspaceClickedListener {
            override fun onEmojiconBackspaceClicked() {
                EmojiconView.backspace(findViewById<AppCompatEditText>(R.id.messageListText))
            }
        })
        emojiconView.setOnEmojiconClickedListener(object : EmojiconView.OnEmojiconClickedListener {
            override fun onEmojiconClicked(emojicon: Emojicon) {
                EmojiconView.input(findViewById<AppCompatEditText>(R.id.messageListText), emojicon)
            }
        })
        findViewById<KPSwitchPanelRelativeLayout>(R.id.messageListSoftInputLayout).setIgnoreRecommendHeight(true)
        // Only toggles the selection state. That state is what showGiftWall, the layout listener
        // and LinkClickListener check to tell whether the emoji panel is open.
        findViewById<ImageView>(R.id.messageListEmoji).onClick {
            val emojiButton = findViewById<ImageView>(R.id.messageListEmoji)
            emojiButton.isSelected = !emojiButton.isSelected
        }
        // Records the keyboard state globally and relayouts the panel. A shown keyboard deselects
        // the emoji button, since the two are exclusive, and a hidden keyboard hides the GIF list.
        keyboardChangeListener = { showing ->
            KeyboardState.setShowing(showing)
            findViewById<KPSwitchPanelRelativeLayout>(R.id.messageListSoftInputLayout).requestLayout()
            if (showing) {
                findViewById<ImageView>(R.id.messageListEmoji).isSelected = false
            }
            if (!showing) {
                hideEmotionList()
            }
        }
    }

    /**
     * Tells the user they have blocked the other side and that sending a message lifts the block.
     * The dialog has a single dismiss button.
     */
    private fun showBlacklistDialog() {
        val builder = IkAlertDialog.Builder(this)
        builder.setMessage("你已将对方拉黑，发送私信即视为自动解除拉黑")
        builder.setPositiveButton("知道了") { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    /**
     * Runs on every onResume. It checks the block state for this one uid and reads only the first
     * entry, so a null or empty list shows nothing.
     */
    fun requestBlock() {
        reqWithScopeDefaults(
            UserBlackService::class.java,
            {
                getBlackStat(
                    ApiUserBlackStatParam(listOf(conversationId))
                )
            },
            {
                val blackStatus =
                    it.data?.user
                        ?.getOrNull(0)
                        ?.stat
                if (blackStatus == BlackStat.BLACKLIST.value) {
                    showBlacklistDialog()
                }
            }
        )
    }

    /**
     * Proceeds only when LinkAlertManager reports idle and no one-to-one video screen is active.
     * It then fetches the call pricing items, and an empty list shows no dialog.
     */
    private fun requestLinkFinancial() {
        if (LinkAlertManager.checkIdleOrToast()) {
            if (!VideoLinkOne2OneActivity.isActive()) {
                reqWithScopeDefaults(
                    CallService::class.java, {
                        getCallingFinancialInfo(conversationId)
                    },
                    {
                        it.data?.also { financialBean ->
                            if (financialBean.items.isEmpty()) return@reqWithScopeDefaults
                            showLinkDialog(
                                financialBean.items,
                                financialBean.showCost()
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * The chosen option's type goes to startLinkByType.
     */
    private fun showLinkDialog(items: List<ApiLinkFinancialItemBean>, showCost: Boolean) {
        MessageLinkAction(
            this,
            items,
            showCost
        ) {
            startLinkByType(it)
        }.show()
    }

    fun showChargeDialog(from: String) {
        UserChargeDialog(this, from).show()
    }

    /**
     * Applies the same idle and active-call checks as requestLinkFinancial but skips the options
     * dialog.
     */
    fun checkLinkType(type: Int) {
        if (LinkAlertManager.checkIdleOrToast()) {
            if (!VideoLinkOne2OneActivity.isActive()) {
                startLinkByType(type)
            }
        }
    }

    /**
     * Type 0 starts a link through LinkAlertManager and type 1 starts a video call. Any other
     * value is ignored.
     */
    private fun startLinkByType(type: Int) {
        when (type) {
            0 -> LinkAlertManager.startLink(conversationId, false)
            1 -> startVideoLink()
        }
    }

    /**
     * Needs both the microphone and camera permissions. If either is missing, it requests both
     * with code 2 and returns, so the user has to tap again after granting.
     */
    private fun startVideoLink() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                2)
            return
        }

        // The checks run in order: error code 5003 opens the limit screen, any other failure shows
        // its message or a string-resource fallback, and a finishing activity ignores the result.
        // After that, data.success picks the branch. Null data falls to the default toast.
        CallingApi.invite(conversationId, 1).observeOnce { result ->
            if (result.errorCode == 5003) {
                MaleLimitDialogActivity.Launcher(this, result.errorMessage).start()
                return@observeOnce
            }
            if (!result.isSuccess) {
                ToastUtil.show(
                    if (result.errorMessage.isNullOrBlank()) ResourceUtil.getString(2131821390) else result.errorMessage
                )
                return@observeOnce
            }
            if (isFinishing || isDestroyed) {
                return@observeOnce
            }
            val data = result.data
            when {
                // 0 opens the video call screen with status 1, 4 opens the phone dialog, 5 shows a
                // low-balance toast and opens the charge dialog with source "3", and 5003 opens
                // the limit screen.
                data?.success == 0 -> {
                    VideoLinkOne2OneActivity.Launcher()
                        .startLink(this, otherUid = conversationId, status = 1)
                }
                data?.success == 4 -> {
                    // open phone call dialog
                    MessagePhoneDialog(
                        this@IMMessageListActivity,
                        1,
                        conversationId
                    ).show()
                }
                data?.success == 5 -> {
                    ToastUtil.show("金币不足，请先充值哦")
                    showChargeDialog("3")
                }
                data?.success == 5003 -> {
                    MaleLimitDialogActivity.Launcher(this, result.errorMessage).start()
                }
                else -> {
                    val msgFailed = result.data?.failMsg ?: "发起邀请失败"
                    ToastUtil.show(msgFailed)
                }
            }
        }
    }

    companion object {
        /**
         * These accessors let other code in the module reach private members without an instance
         * reference leaking more than these three.
         */
        internal fun runHideEmotionList(activity: IMMessageListActivity) = activity.hideEmotionList()

        internal fun getConversationId(activity: IMMessageListActivity) = activity.conversationId

        internal fun getStrategy(activity: IMMessageListActivity) = activity.strategy
    }

    /**
     * Deselects the emoji button and hides both the panel and the keyboard. Exceptions are
     * swallowed, so callers such as the touch listener, the back key and recording always
     * continue.
     */
    fun hideInputPanel() {
        findViewById<ImageView>(R.id.messageListEmoji).isSelected = false
        try {
            cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(
                findViewById<KPSwitchPanelRelativeLayout>(R.id.messageListSoftInputLayout)
            )
        } catch (e: Exception) {
            // Just in case
        }
    }

    /**
     * Sets the released objects to null, so later callbacks find null instead of released
     * instances.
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
        strategy?.release()
        strategy = null
    }

    /**
     * Receives the captured photo path. A blank path shows an error toast, and any other path is
     * sent as an image inside workAsync.
     */
    override fun onPictureToken(path: String) {
        Logger.d(logText(path))
        if (path.isBlank()) {
            ToastUtil.show("拍照出现错误，请重试")
            return
        }
        workAsync {
            strategy?.sendImage(path)
        }
    }

    /**
     * Shows the disconnect toast only while LinkAlertManager is idle.
     */
    override fun onNetWorkDisconnected() {
        if (LinkAlertManager.isIdle()) {
            Logger.d(logText("网络中断"))
            ToastUtil.show(resources.getString(2131821390))
        }
    }

    /**
     * Switches to the conversation in the new intent. It detaches the old strategy's observers and
     * releases it, empties the list, and resets messageLoaded so the deferred setup waits for the
     * new conversation's first load. The unread, title and free-call setup then runs again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent != null) {
            conversationId = intent.getIntExtra("id", -1)
            if (conversationId <= 0) {
                finish()
                return
            }
            strategy?.messages()?.removeObservers(
                this
            )
            strategy?.release()
            strategy = null
            messageAdapter?.setMessages(emptyList())
            messageLoaded.setValue(false)
            observeMessagesList()
            initGiftWall()
            messageLoaded.observeUntil {
                Logger.d(
                    logText(
                        "onMessageLoaded_onNewIntent:${it}"
                    )
                )
                if (!it) return@observeUntil false
                observeUnreadCount()
                initTitleLayout()
                prepareFreeCallUI()
                true
            }
        }
        handleIntent(intent)
    }

    fun handleIntent(intent: Intent?) {
        // A missing extra becomes the string "null", which matches no case.
        action = "${intent?.getStringExtra("action")}"
        when (action) {
            "showGifWall" -> {
                showGiftWall()
            }
        }
    }

    /**
     * Stops the recorder so recording does not continue while paused, and drops any pending gift
     * animations.
     */
    override fun onPause() {
        super.onPause()
        findViewById<BroadcastChannelView?>(R.id.broadcastView)?.unsubscribe()
        voiceRecord?.stopRecorder()
        giftPlayer?.cleanQueue()
    }

    /**
     * Rechecks the block state and refreshes the other user's profile every time the screen
     * returns.
     */
    override fun onResume() {
        super.onResume()
        findViewById<BroadcastChannelView?>(R.id.broadcastView)?.subscribe()
        requestBlock()
        alertDialog?.dismiss()
        alertDialog = null
        UserModelRepositoryGlue.forUid(conversationId).refresh()
    }

    override fun onStop() {
        super.onStop()
        // Stops the current gift animation; onPause has already cleared the queue.
        giftPlayer?.stopPlay()
    }

    /**
     * Each listener below ignores rapid repeat clicks through ClickGuard and does its work in a
     * main-thread job.
     */
    private class OtherUserAvatarClickListener(
        private val activity: IMMessageListActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) return

            val job = GlobalScope.launch(Dispatchers.Main) {
                Logger.debug("onOtherUserAvatarClick(): $v".toLogString())
                // Closes the panel, then opens the profile 100 ms later in lifecycleScope, so the
                // keyboard has time to collapse and the launch is dropped if the activity is
                // destroyed.
                activity.hideInputPanel()
                activity
                    .lifecycleScope
                    .launch {
                        delay(100L)
                        UserInfoActivity.Builder(activity, activity.conversationId)
                            .start()
                    }
            }
            // Ties the job's lifetime to the clicked view
            ViewJobBinder.bind(job, v)
        }
    }

    private class MyUserAvatarClickListener(
        private val activity: IMMessageListActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                Logger.debug("onMyUserAvatarClick(): $v".toLogString())
                activity.hideInputPanel()
                activity
                    .lifecycleScope
                    .launch {
                        delay(100L)
                        // Opens the signed-in user's own profile, using the uid from UserManager.
                        UserInfoActivity.Builder(activity, UserManager.ins().uid)
                            .start()
                    }
            }
            ViewJobBinder.bind(job, v)
        }
    }

    private class MessagesSubmitClickListener(
        private val activity: IMMessageListActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                Logger.debug("onMessagesSubmit(): $v".toLogString())
                // Sends the raw text and clears the field before sending. This path does not apply
                // the cleaning step that the inline submit handler uses.
                val text = activity.findViewById<AppCompatEditText>(R.id.messageListText).text
                if (text?.isNotBlank() == true) {
                    val content = text.toString()
                    text.clear()
                    activity.strategy?.send(content)
                }
            }
            ViewJobBinder.bind(job, v)
        }
    }

    private class AlbumClickListener(
        private val activity: IMMessageListActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                Logger.debug("onAlbumClick(): $v".toLogString())
                // Opens the gallery for photos only, with the activity hash as token. Request code
                // 101 is matched in onActivityResult.
                activity.hideEmotionList()
                val intent = Intent(activity, GalleryActivity::class.java)
                intent.putExtra("extra.show.video", false)
                intent.putExtra("extra.use.event", false)
                intent.putExtra("extra.token", activity.hashCode())
                activity.startActivityForResult(intent, 101)
            }
            ViewJobBinder.bind(job, v)
        }
    }

    private class LinkClickListener(
        private val activity: IMMessageListActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                Logger.debug("onLinkClick(): $v".toLogString())
                activity.hideEmotionList()
                // Wait for the emoji panel or keyboard to close first
                val timeout = when {
                    activity.findViewById<ImageView>(R.id.messageListEmoji).isSelected -> 100L
                    activity.findViewById<AppCompatEditText>(R.id.messageListText).isFocused -> 100L
                    else -> 0L
                }
                Logger.debug("emoji=${activity.findViewById<ImageView>(R.id.messageListEmoji).isSelected} keyboard=${activity.findViewById<AppCompatEditText>(R.id.messageListText).isFocused}".toLogString())
                activity.hideInputPanel()
                // The timeout chosen above is read before hideInputPanel deselects the emoji
                // button and clears the panel state.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    delay(timeout)
                    activity.requestLinkFinancial()
                }
            }
            ViewJobBinder.bind(job, v)
        }
    }
}
