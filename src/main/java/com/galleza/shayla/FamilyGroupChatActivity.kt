/*
 * Runs a family group chat screen. onCreate copies the intent's family id and chat info into
 * FamilyGroupChatViewModel and asks it to load the chat. The views are wired only after the first
 * layout pass. Messages, gift events, enter events, mention counts and forbid state come from the
 * view model's LiveData into the adapter and overlay views. Outgoing text, images, emotions, gifts
 * and red packages go out through viewModel.messageStrategy. A layout listener keeps the extra
 * overlay views above whichever bottom bar, input panel or gift wall is highest, and every
 * onResume checks membership again and finishes the screen if it fails.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ReplacementSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import app.im.core.KeyboardState as KeyboardStatus
import app.crash.ImageItem
import app.base.kit.photo.select.PhotoSelector
import app.feed.adapter.GroupChatAdapter
import app.shared.core.gift.combo.GiftComboTask
import app.shared.core.host.LiveIdHost
import app.shared.core.host.RedPackageHost
import app.family.chatgroup.ChatGroupApi as FamilyApiService
import app.avatar.EnterGroupPresenter
import com.galleza.shayla.util.onClick

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil

import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.bean.ConversationContactType
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.bean.GroupChatContent
import com.galleza.shayla.bean.GroupChatMessageType
import com.galleza.shayla.bean.GroupChatTextContent
import com.galleza.shayla.bean.IMEmotionContent
import com.galleza.shayla.bean.RefsData
import com.galleza.shayla.emotion.IMEmotionListAdapter
import com.galleza.shayla.emotion.IMEmotionSearchPresenter
import com.galleza.shayla.family.http.ApiChatGroupCheckBean
import com.galleza.shayla.family.http.ApiFamilyMembersRankBean
import com.galleza.shayla.family.apply.FamilyApplyListActivity
import com.galleza.shayla.family.details.FamilyDetailActivity
import com.galleza.shayla.family.red_package.RedPackageCreateDialog
import com.galleza.shayla.family.red_package.RedPackageOpenDialog
import com.galleza.shayla.http.GroupChatInfo
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.galleza.shayla.model.FamilyGroupChatViewModel
import com.galleza.shayla.model.GroupGiftConfigViewModel
import com.galleza.shayla.presenter.PGiftPlay
import com.galleza.shayla.presenter.PGiftWall
import com.galleza.shayla.util.cachedImagePath
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.formatDuration
import com.galleza.shayla.util.reqWithScope
import com.galleza.shayla.util.setAvatar as setAvatarDefaults
import com.galleza.shayla.util.toJsonString
import com.galleza.shayla.util.trimSpecialChars
import com.galleza.shayla.view.EmojiconView
import com.galleza.shayla.view.GiftWallTopView
import com.galleza.shayla.view.MessageImageView
import com.galleza.shayla.view.SpineControlView
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.common.widget.emoji.model.Emojicon
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam

import kotlinx.android.synthetic.main.activity_family_group_chat.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import app.net.result.ApiResult

import app.login.UserManager
import app.log.Logger
import app.util.ResourceUtil as AppContext
import core.base.utils.collection.CollectionUtils
import helper.bar.status.util.StatusBarUtil
import app.toast.ToastUtil as ToastUtils
import app.device.LoadingDialogUtils as DialogShower

/**
 * Both host interfaces are answered from the view model: hostLiveId returns its liveId, and
 * showRedPackageDetail looks the message up in its messageStrategy.
 */
class FamilyGroupChatActivity : BaseActivity(), LiveIdHost, RedPackageHost {
    override fun hostLiveId(): Int = viewModel.liveId
    override fun showRedPackageDetail(msgId: Long) {
        // If the message is not in the current strategy, only a log is written. The dialog's
        // result updates that message's red package under the same msgId.
        val msgBean = viewModel.messageStrategy?.findMessageById(msgId)
        if (msgBean == null) {
            Logger.error(formatLog("showRedPackageDetail can not find message messageId: $msgId"))
            return
        }

        RedPackageOpenDialog.show(this@FamilyGroupChatActivity, viewModel.liveId, msgBean,
            FamilyGroupChatRedPackageCallback(this@FamilyGroupChatActivity, msgBean))
    }

    /**
     * NewInstanceFactory builds the model with its no-argument constructor, and the instance
     * outlives configuration changes, so the values set in onCreate stay on it.
     */
    internal val viewModel by viewModels<FamilyGroupChatViewModel> { ViewModelProvider.NewInstanceFactory() }
    private val giftConfigViewModel by viewModels<GroupGiftConfigViewModel> { ViewModelProvider.NewInstanceFactory() }

    private val layoutManager = SafeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    private val adapter = GroupChatAdapter()
    /**
     * When true, each new message list emission jumps the list to its last item. Nothing shown
     * here sets it to false.
     */
    private var autoScroll = true
    /**
     * Gift animations for messages not sent by the current user and not addressed to them are
     * dropped below this gold value. It starts at 520 and is replaced by the group gift config
     * once that loads, falling back to 520 when the config gives no value.
     */
    private var minGold = 520
    private var enterGroupPresenter: EnterGroupPresenter? = null

    /**
     * This is the list backing emotionAdapter. Search results replace its contents through
     * replaceGifData, not by swapping the adapter.
     */
    private val emotionList = arrayListOf<IMEmotionContent>()
    private val emotionAdapter = IMEmotionListAdapter(emotionList)
    private var emotionSearchPresenter: IMEmotionSearchPresenter? = null

    override fun isNeedSoftKeyBoard(): Boolean {
        return true
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_group_chat)
        // The value is -1 when the extra is absent. Launcher always writes it.
        val familyId = intent.getIntExtra(PARAM_FAMILY_ID, -1)
        viewModel.familyId = familyId

        // Info is null when the screen is opened through gotoFamilyGroupChat, because that path
        // passes no chat info. In that case liveId, name, slot and interval keep the view model's
        // defaults, reqInfo is not called and the title stays empty.
        val info = intent.getParcelableExtra<GroupChatInfo>(PARAM_CHAT_INFO)
        if (info != null) {
            viewModel.liveId = info.liveId
            viewModel.familyName = info.title
            viewModel.slotId = info.slot
            viewModel.first = info.first
            viewModel.interval = info.sendInterval
            viewModel.reqInfo()
            groupChatName.text = info.title.trimSpecialChars()
        }
        // The spacer takes the status bar's height, because the status bar is transparent here and
        // the title layout would otherwise sit under it.
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, StatusBarUtil.getStatusBarHeight(this))
        GiftResourceManager.preload()
        // views are measured once the first layout pass has run
        window.decorView.post(::alreadyInflateUI)
    }

    /**
     * The posted call can run after the activity is finishing or destroyed, so it does nothing
     * then. The views' measured heights are read further down, which is why this runs after layout
     * and not in onCreate.
     */
    private fun alreadyInflateUI() {
        if (isFinishing || isDestroyed) {
            return
        }
        initTopBar()
        initGiftPlay()
        initEnterGroupView()
        initUnreadBadge()
        initRecyclerView()
        initForbidObservers()
        initWidget()
        initGiftWall()
        initEmotionLayer()

        activityEntryView.bind(this, true)

        // The overlays are stacked under the title: the broadcast view is placed below the title,
        // status bar and 10dp, then the enter-group view, then the gift bubble. For example, with
        // a 150px title, a 75px status bar and 10dp at 30px, the broadcast top is 255. With a 60px
        // broadcast the enter view's top is 315, and with a 40px enter view the bubble's top is
        // 355.
        findViewById<ConstraintLayout>(R.id.groupChatTitleLayout).let {
            val bannerMarginTop =
                it.measuredHeight + statusBarSpace.measuredHeight + 10.dpToPx()
            (broadcastView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                bannerMarginTop

            (chatListEnterGroup.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                bannerMarginTop + broadcastView.measuredHeight

            (chatListGiftBubble.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                bannerMarginTop + broadcastView.measuredHeight + chatListEnterGroup.measuredHeight
        }

        // keeps the extra views above the input bar, soft input panel and gift wall
        messageContainer.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (bottom <= 0) {
                // The listener also fires before the container has real bounds. With no height
                // there is nothing to place.
                return@addOnLayoutChangeListener
            }
            // The cut-off line is the smallest top among the bottom bar, the input panel when it
            // is visible, and the gift wall's empty-top marker when the wall is visible. Hidden
            // parts count as the container bottom.
            val bottomTop = groupChatBottomLayout.top
            val softInputTop =
                if (groupChatSoftInputLayout.visibility == View.VISIBLE) groupChatSoftInputLayout.top else bottom
            val topCandidate =
                if (chatListGiftWallView.visibility == View.VISIBLE) {
                    chatListGiftWallView.findViewById<View>(R.id.giftWallEmptyTop).top
                } else {
                    bottom
                }
            // Example: bottom 2000, bottom bar top 1850, input panel hidden (2000), wall hidden
            // (2000). That gives a top of 1850, so the extra views get a 150px bottom margin.
            val top = Math.min(bottomTop, Math.min(softInputTop, topCandidate))
            val params =
                extraViewContainer.layoutParams as FrameLayout.LayoutParams
            val expected = bottom - top
            // Setting layoutParams requests another layout, which fires this listener again, so
            // the margin is written only when it actually changes.
            if (params.bottomMargin != expected) {
                params.bottomMargin = expected
                extraViewContainer.layoutParams =
                    params
            }
            if (bottom > 0) {
                // The list follows the end only while it can still scroll down, is idle (scroll
                // state 0), and the user has the emoji panel open or the text field focused. This
                // keeps the newest message visible while the input area grows.
                if (groupChatContent.canScrollVertically(1)) {
                    val needScroll =
                        groupChatContent.scrollState == 0 && (groupChatEmoji.isSelected || groupChatText.isFocused)
                    val itemCount = adapter.itemCount
                    if (needScroll && itemCount > 0) {
                        groupChatContent.smoothScrollToPosition(itemCount - 1)
                    }
                }
            }
        }
        lifecycleScope.launch {
            // The config request runs in lifecycleScope, so a pending await is cancelled when the
            // activity is destroyed.
            val config = giftConfigViewModel.getGroupGiftConfig().await()
            minGold = config?.minGoldForPlay ?: 520
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The animation player is released last. onPause and onStop only clear its queue and stop
        // playback, so returning to the screen reuses it.
        giftPlay?.release()
        task?.release()
    }

    override fun onPause() {
        super.onPause()
        giftPlay?.cleanQueue()
    }

    override fun onStop() {
        super.onStop()
        giftPlay?.stopPlay()
    }

    override fun onResume() {
        super.onResume()
        // This check repeats on every resume. The screen closes when the response has no family or
        // its fid differs from the liveId the chat was opened with.
        reqWithScope<FamilyApiService, ApiChatGroupCheckBean>(FamilyApiService::class.java, {
            apiChatGroupCheck()
        }, {
            if (it.data?.family == null ||
                viewModel.liveId != it.data?.family?.fid
            ) {
                ToastUtils.show("您已不是家族成员或家族已解散")
                finish()
            }
        }, ignoreError = false)
    }

    private fun initTopBar() {
        back.onClick {
            finish()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initRecyclerView() {
        // Each key in clickActions selects the handler for one clickable part of an item. Key 1
        // opens the member menu, 4 handles content taps, 8 and 32 open the sender's and receiver's
        // profiles, 2 resends, 16 inserts a mention, and 64 opens a red package.
        groupChatContent.adapter = adapter
        groupChatContent.layoutManager = layoutManager
        // click handlers keyed by the clicked part of a message item
        adapter.clickActions.apply {
            put(1) {
                showOtherAvatarClickAction(it)
            }
            put(4) { msg ->
                Logger.debug(formatLog("GroupChatAdapter.onContentClick():${msg.content}"))
                hideSoftInput()
                when (msg.type) {
                    GroupChatMessageType.IMAGE.value -> {
                        val photo = MessageImageView(this@FamilyGroupChatActivity)
                        // The image viewer gets every image message currently in the list, so the
                        // user can swipe between them.
                        val list = getImageMessages()
                        // indexOf gives -1 if the tapped message is not among the filtered images,
                        // and clamping turns that into 0, the first image.
                        val index = list.indexOf(msg).coerceAtLeast(0)
                        val images = ArrayList<ImageItem>()
                        list.forEach {
                            val image = ImageItem()
                            // localUrl is used whenever the remote url is blank.
                            image.setUrl(if (it.parsedContent.imageContent.url.isNotBlank()) it.parsedContent.imageContent.url else it.parsedContent.imageContent.localUrl)
                            image.setId(it.msgId.toString())
                            images += image
                        }
                        IKPhotoPresent().apply {
                            init(this@FamilyGroupChatActivity, photo)
                            setCancelable(true)
                            setData(images, index)
                            show()
                        }
                    }
                    GroupChatMessageType.GIFT.value, GroupChatMessageType.LUCK_GIFT.value -> {
                        giftResendAction(msg)
                    }
                }
            }
            put(8) { message ->
                UserInfoActivity.Builder(this@FamilyGroupChatActivity, message.senderId()).start()
            }
            put(32) { message ->
                UserInfoActivity.Builder(this@FamilyGroupChatActivity, message.receiverId()).start()
            }
            put(2) { message ->
                viewModel.messageStrategy?.resendMessage(message)
            }
            put(16) { message ->
                atAction(message.sendUser)
            }
            put(64, FamilyRedPackageOpenAction(this@FamilyGroupChatActivity))
        }

        // Each emission replaces the adapter's whole data set, and the list then jumps without
        // animation to the last item.
        viewModel.messages.observe(this, Observer {
            adapter.setData(it)
            if (autoScroll && adapter.itemCount > 0) {
                layoutManager.scrollToPositionWithOffset(adapter.itemCount - 1, 0)
            }
        })

        viewModel.atNum.observe(this, Observer {
            // Null or values below 1 leave the badge as it is, and counts above 99 show as "99+"
            // (for example, 150 shows "99+"). The layout is hidden only when the user taps it, in
            // initWidget.
            if ((it ?: return@Observer) < 1) return@Observer
            groupChatAtLayout.visibility = View.VISIBLE
            chatListUnread.text = if (it > 99) "99+" else "$it"
        })

        groupChatAudit.onClick {
            FamilyApplyListActivity.Builder(this).launch(viewModel.liveId, null)
        }

        groupChatDetail.onClick {
            FamilyDetailActivity.Builder(this).start(viewModel.liveId)
        }

        viewModel.apply.observe(this, Observer {
            it?.let {
                // false uses INVISIBLE, not GONE, so the apply entry keeps its place in the
                // layout.
                groupChatApplyLayout.visibility = if (it == true) View.VISIBLE else View.INVISIBLE
            }
        })

        // Any touch on the list closes the keyboard and panel. Returning false lets the
        // RecyclerView still scroll on the same gesture.
        groupChatContent.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideSoftInput()
            }
            false
        }
    }

    private fun initGiftWall() {
        val wallView = chatListGiftWallView
        // The wall takes its gifts from GiftResourceManager each time it asks. The first callback
        // stamps its argument with the liveId as a string.
        giftWall = object : PGiftWall(30000, wallView, wallView, {
            it.setLiveId("${viewModel.liveId}")
        }, {
        }) {
            override fun provideGifts(): List<GiftBean> {
                return GiftResourceManager.allGifts().toMutableList()
            }

            // Showing or hiding the wall changes the highest bottom edge, so the container is laid
            // out again and its layout listener recomputes extraViewContainer's margin.
            override fun onWallVisibilityChanged(layoutChanged: Boolean) {
                messageContainer.requestLayout()
            }
        }
        chatListGiftWallView.pGiftWall = giftWall
    }

    private fun initGiftPlay() {
        val spineView: SpineControlView = messageSpineView
        giftPlay = PGiftPlay(spineView)
        // Each non-null gift message is shown in the bubble strip and offered to the animation
        // player. playGiftAnimation may still drop it.
        viewModel.giftMessage.observe(this, Observer {
            it?.let {
                chatListGiftBubble.addMessage(it)
                playGiftAnimation(it)
            }
        })

        chatListGiftBubble.setAvatarAction {
            UserInfoActivity.Builder(this, it).start()
        }

        chatListGiftBubble.setContentAction(::giftResendAction)

        chatListGiftWallView.findViewById<GiftWallTopView>(R.id.giftWallTopView)
            .clickAction = {
                hideSoftInput()
            }
    }

    private fun initEnterGroupView() {
        enterGroupPresenter = EnterGroupPresenter(chatListEnterGroup)
        chatListEnterGroup.pEnterGroup = enterGroupPresenter
        // Null emissions are skipped. Others are queued on the presenter, which shows them in
        // chatListEnterGroup.
        viewModel.enterRoom.observe(this, Observer {
            if (it == null) return@Observer
            enterGroupPresenter?.enqueue(it)
        })
    }

    /**
     * These are created in alreadyInflateUI, after onCreate, so the lifecycle callbacks reach them
     * through safe calls.
     */
    private var giftPlay: PGiftPlay? = null
    private var giftWall: PGiftWall? = null
    private var task: GiftComboTask? = null

    private fun initWidget() {
        reqRank()
        groupChatTopCandidate.onClick {
            InKeWebActivity.openLink(this, WebKitParam(AppContext.getString(R.string.family_web_url, viewModel.liveId), true))
        }
        groupChatAtLayout.onClick {
            groupChatAtLayout.visibility = View.GONE
        }

        // Both the IME send action and a hardware Enter key trigger the submit button only while
        // it is enabled, so the forbidden state also blocks sending from the keyboard. Returning
        // true consumes the key even when submit is disabled, so Enter never inserts a line break.
        groupChatText.imeOptions = EditorInfo.IME_ACTION_SEND
        groupChatText.setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND)
        groupChatText.setOnEditorActionListener { v, actionId, event ->
            Logger.debug(formatLog("OnEditorAction():" + " $actionId"))
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (groupChatSubmit.isEnabled) {
                    groupChatSubmit.performClick()
                }
                true
            } else false
        }
        groupChatText.setOnKeyListener { v, keyCode, event ->
            Logger.debug(formatLog("OnKeyListener():" + " $keyCode"))
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (groupChatSubmit.isEnabled) {
                    groupChatSubmit.performClick()
                }
                true
            } else false
        }
        groupChatText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit starts an emotion search with the whole current text. The results
                // arrive in the callback set up in initEmotionLayer, and until that presenter
                // exists, edits search nothing.
                emotionSearchPresenter?.doSearch(s?.toString().orEmpty())
            }
        })

        groupChatSoftInputLayout.setIgnoreRecommendHeight(true)
        groupChatSubmit.onClick {
            sendText()
        }

        groupChatEmojiView.setOnEmojiconBackspaceClickedListener(object : EmojiconView.OnEmojiconBackspaceClickedListener {
            override fun onEmojiconBackspaceClicked() {
                EmojiconView.backspace(groupChatText)
            }
        })
        groupChatEmojiView.setOnEmojiconClickedListener(object : EmojiconView.OnEmojiconClickedListener {
            override fun onEmojiconClicked(emojicon: Emojicon) {
                EmojiconView.input(groupChatText, emojicon)
            }
        })

        groupChatAlbum.onClick {
            hideSoftInput()
            // The soft input is closed before the picker opens. The chosen images come back
            // through PhotoPickCallback.
            PhotoSelector.select(this, false, 1.0f, 8, PhotoPickCallback(this))
        }

        groupChatSoftInputLayout.setIgnoreRecommendHeight(true)
        groupChatEmoji.onClick {
            // Selected means the emoji panel is showing. A second tap switches back to the
            // keyboard. Opening the panel also hides the emotion suggestions.
            if (groupChatEmoji.isSelected) {
                groupChatEmoji.isSelected = false
                KPSwitchConflictUtil.showKeyboard(groupChatSoftInputLayout, groupChatText)
            } else {
                hideEmotionList()
                groupChatEmoji.isSelected = true
                KPSwitchConflictUtil.showPanel(groupChatSoftInputLayout)
            }
        }

        groupChatRedPackage.onClick {
            hideSoftInput()
            // The dialog hands back the created red package message, which is added to the local
            // message strategy right away.
            RedPackageCreateDialog(this, viewModel.liveId, viewModel.familyName) { msg ->
                viewModel.messageStrategy?.addMessage(msg)
            }.show()
        }

        // A shown keyboard replaces the emoji panel, so the selection is cleared. A hidden
        // keyboard also hides the emotion suggestions. The panel layout is requested again in both
        // cases so the bottom-edge listener sees the new size.
        keyboardChangeListener = { show: Boolean ->
            KeyboardStatus.updateShown(show)
            groupChatSoftInputLayout.requestLayout()
            if (show) {
                groupChatEmoji.isSelected = false
            }
            if (!show) {
                hideEmotionList()
            }
        }

        groupChatGift.onClick {
            hideSoftInput()
            giftWall?.show()
        }
    }

    private fun hideSoftInput() {
        // The emoji selection is cleared before hiding so the button matches the closed panel.
        // Exceptions from the panel helper are swallowed.
        groupChatEmoji.isSelected = false
        try {
            KPSwitchConflictUtil.hidePanelAndKeyboard(groupChatSoftInputLayout)
        } catch (e: Exception) {
        }
    }

    /**
     * An empty selection returns at once. Otherwise every path is mapped through cachedImagePath
     * on the IO dispatcher, and the results are sent one by one in selection order.
     */
    internal fun onImageSubmit(origins: List<String>) {
        Logger.debug(formatLog(origins.toJsonString()))
        if (origins.isEmpty()) {
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            Logger.debug(formatLog("compress ${origins.toJsonString()}"))
            val temps = arrayListOf<String>()
            origins.forEach {
                temps += cachedImagePath(it)
            }
            if (origins.isNotEmpty()) {
                for (i in origins.indices) {
                    viewModel.messageStrategy?.sendImage(temps[i])
                }
            }
        }
    }

    private fun sendText() {
        val text = groupChatText.text
        text?.let {
            val spans = text.getSpans(0, text.length, MentionSpan::class.java)
            val content = GroupChatContent(GroupChatTextContent(text.toString()))
            if (spans.isNotEmpty()) {
                val refs = mutableListOf<RefsData>()
                spans.forEach {
                    val start = text.getSpanStart(it)
                    val end = text.getSpanEnd(it) - 1
                    val uid = it.extra as Int
                    Logger.info(formatLog("FamilyGroupChatActivity start: $start, end: $end, content:$content"))
                    refs.add(RefsData(uid, listOf(listOf(start, end))))
                }
                content.refs = refs
            }
            viewModel.messageStrategy?.sendText(content, null)
        }
        groupChatText.setText("")
    }

    private fun sendEmotion(imEmotionContent: IMEmotionContent) {
        // The message is sent with type EMOTION and the chosen emotion as its only content.
        val content = GroupChatContent(emotionContent = imEmotionContent)
        viewModel.messageStrategy?.sendMessage(
                GroupChatMessageType.EMOTION,
                null
        ) {
            true to content
        }
    }

    private fun atAction(it: UserModel) {
        if (viewModel.forbid.value == true) return
        val nick = it.nick ?: return
        if (nick.isBlank()) return
        val string = SpannableString("@${it.nick} ")
        string.setSpan(
                MentionSpan(
                        "@${it.nick} ",
                        resources.getColor(R.color.st_BrandDefault),
                        it.id
                ), 0,
                string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val text = groupChatText.text
        if (text != null) {
            val start = groupChatText.selectionStart
            val end = groupChatText.selectionEnd
            // Any selected range is replaced by the mention.
            if (start != end && start > -1 && end > -1) {
                text.delete(start, end)
            }
            val where = if (text.length > 0) text.length else 0
            // The insert point is the selection start clamped into [0, length]. A missing cursor
            // (-1) inserts at 0, and with "hello" and the cursor at 5 the mention goes at 5.
            val index = Math.max(start, 0)
            text.insert(Math.min(index, where), string)
        }
        lifecycleScope.launch(Dispatchers.Main) {
            // The keyboard reopens for the field only after a 100 ms delay.
            delay(100)
            KPSwitchConflictUtil.showKeyboard(groupChatSoftInputLayout, groupChatText)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initForbidObservers() {
        // forbidden starts false, so only a change of value rebuilds the input area. A first
        // emission of false does nothing.
        viewModel.forbid.observe(this, Observer { isForbid ->
            if (forbidden == isForbid) return@Observer
            forbidden = isForbid
            changeForbidLayout()
        })
        viewModel.forbidTime.observe(this, Observer { forbidTime ->
            if (forbidTime > -1) {
                groupChatForbid.text = "${formatDuration(forbidTime)}后解除禁言"
            }
        })
    }

    private var forbidden = false
    /**
     * The input is closed first. After a 100 ms delay on the main thread, album, emoji and submit
     * are disabled together, and the draft text is discarded. Lifting the forbid enables them
     * again but does not bring the text back. The gift and red package buttons are not changed
     * here.
     */
    private fun changeForbidLayout() {
        hideSoftInput()
        lifecycleScope.launch(Dispatchers.Main) {
            delay(100)
            if (forbidden) {
                groupChatAlbum.isEnabled = false
                groupChatEmoji.isEnabled = false
                groupChatForbid.visibility = View.VISIBLE
                groupChatText.setText("")
                groupChatSubmit.isEnabled = false
            } else {
                groupChatAlbum.isEnabled = true
                groupChatEmoji.isEnabled = true
                groupChatForbid.visibility = View.INVISIBLE
                groupChatSubmit.isEnabled = true
            }
        }
    }

    private fun initUnreadBadge() {
        // The dot shows when the combined unread count of the four listed conversation types is
        // above zero.
        ImCenter.conversationUnread(
                ConversationContactType.NORMAL,
                ConversationContactType.TEASE,
                ConversationContactType.SYSTEM,
                ConversationContactType.FAMILY
        ).observe(this, Observer {
            imUnread.visibility = if (it > 0) View.VISIBLE else View.GONE
        })
    }

    private fun initEmotionLayer() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        groupChatEmotionList.layoutManager = layoutManager
        // Tapping a suggestion sends it and clears the field. That edit runs a search on empty
        // text, and the callback below then hides the list.
        emotionAdapter.setClickListener(object : IMEmotionListAdapter.OnEmotionClickListener {
            override fun onEmotionClick(view: View, imEmotionItemModel: IMEmotionContent) {
                sendEmotion(imEmotionItemModel)
                groupChatText.setText("")
            }
        })
        groupChatEmotionList.adapter = emotionAdapter
        emotionSearchPresenter = IMEmotionSearchPresenter(handler, { list: List<IMEmotionContent> ->
            if (!CollectionUtils.isEmpty(list) && !groupChatText.text.isNullOrBlank()) {
                groupChatEmotionList.visibility = View.VISIBLE
                emotionAdapter.replaceGifData(list)
                groupChatEmotionList.scrollToPosition(0)
            } else {
                groupChatEmotionList.visibility = View.GONE
                emotionAdapter.replaceGifData(arrayListOf<IMEmotionContent>())
            }
        })
    }

    internal fun hideEmotionList() {
        // Only the visibility changes. The adapter keeps its last results until the next search
        // replaces them.
        if (groupChatEmotionList.visibility == View.VISIBLE) {
            groupChatEmotionList.visibility = View.GONE
        }
    }

    private fun resendAction(key: Long, msg: GroupChatContent) {
        viewModel.messageStrategy?.changeMessage(key) { it.content = msg.toJsonString() }
    }

    /**
     * This is used both by gift content taps in the list and by the gift bubble. It always sends a
     * GIFT message that reuses the tapped message's parsed content, and it does nothing when no
     * message strategy exists.
     */
    private fun giftResendAction(msg: GroupChatBean) {
        hideSoftInput()
        lifecycleScope.launch(Dispatchers.Main) {
            val messageStrategy = viewModel.messageStrategy ?: return@launch
            messageStrategy.sendMessage(
                    GroupChatMessageType.GIFT,
                    null
            ) {
                true to msg.parsedContent
            }
        }
    }

    private fun playGiftAnimation(message: GroupChatBean) {
        // Gifts with a count of zero or less are never animated.
        if (message.parsedContent.giftContent.giftNum <= 0) {
            return
        }
        // Example with minGold 520: a 100-gold gift between two other members is skipped, while
        // the same gift sent to, or by, the current user plays.
        if (!message.isSender && message.receiverId() != UserManager.ins()
                        .uid && message.parsedContent.giftContent.gold < minGold) {
            return
        }
        giftPlay?.giftPlayPush(message.parsedContent.giftContent.toGiftBean())
    }

    private fun reqRank() {
        // Only the first entry of the rank list is used, for the top candidate avatar. A missing
        // or empty rank leaves the view unchanged, and failures are ignored.
        reqWithScope<FamilyApiService, ApiFamilyMembersRankBean>(
                FamilyApiService::class.java,
                {
                    apiFamilyMembersRank(viewModel.liveId)
                },
                {
                    it.data?.rank?.let {
                        it.firstOrNull().let {
                            if (it == null) {
                                return@let
                            }
                            groupChatTopCandidateAvatar.setAvatarDefaults(it.portrait,
                                    it.gender, true)
                        }
                    }
                },
                fail = {},
                ignoreError = false
        )
    }

    private fun getImageMessages(): List<GroupChatBean> {
        // This filters the current LiveData snapshot and returns an empty list when no messages
        // have loaded yet.
        val list = viewModel.messages.value?.filter {
            it.isImage()
        } ?: emptyList()
        return list
    }

    companion object {

        fun gotoFamilyGroupChat(context: Context, liveId: Int) {
            // This is a no-op while a link alert blocks jumping or a one-to-one video is showing.
            // The chat opens only after the family check succeeds, and errors are ignored.
            if (!LinkAlertManager.checkIdleOrToast() || VideoLinkOne2OneActivity.isRunning()) return
            RetrofitManager.request<FamilyApiService, ApiResult<ApiChatGroupCheckBean>>(FamilyApiService::class.java,
                    { apiChatGroupCheck() },
                    {
                        // The liveId is passed as the familyId extra with no chat info, so
                        // onCreate sets only familyId and loads nothing from info.
                        Launcher(context, null, liveId).start()
                    },
                    {
                    })
        }

        /**
         * These extra keys are shared by Launcher and onCreate.
         */
        private const val PARAM_FAMILY_ID = "family_id"
        private const val PARAM_CHAT_INFO = "chat_info"
    }

    /**
     * Launcher writes both extras. info may be null, and onCreate then skips the chat info setup.
     */
    class Launcher(val context: Context, val info: GroupChatInfo?, val
    familyId: Int) {

        fun start() {
            val intent = Intent(context, FamilyGroupChatActivity::class.java)
            intent.putExtra(PARAM_FAMILY_ID, familyId)
            intent.putExtra(PARAM_CHAT_INFO, info)
            context.startActivity(intent)
        }

    }

    // draws the mention text as one block so it is handled as a single unit
    class MentionSpan(private val blockText: String, private val color: Int, val extra: Any) : ReplacementSpan() {

        /**
         * The span draws its own stored text in its own color instead of the underlying
         * characters. The shared paint's color is restored afterwards so the rest of the line
         * keeps its color.
         */
        override fun draw(
                canvas: Canvas,
                text: CharSequence?,
                start: Int,
                end: Int,
                x: Float,
                top: Int,
                y: Int,
                bottom: Int,
                paint: Paint
        ) {
            val oldColor = paint.color
            paint.color = color
            canvas.drawText(blockText, 0, blockText.length, x, y.toFloat(), paint)
            paint.color = oldColor
        }

        /**
         * The width is the measured width of the stored text. Font metrics are left untouched, so
         * the line height follows the surrounding text.
         */
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return paint.measureText(blockText).toInt()
        }
    }

    /**
     * Both flags default to false, so the list's avatar tap (key 1) always gets the four-item
     * menu. The permission menu adds the forbid toggle at position 3 and shifts profile to
     * position 4. Positions match the list order, and the dialog is dismissed after any tap, with
     * dismissal errors swallowed.
     */
    private fun showOtherAvatarClickAction(
            message: GroupChatBean,
            forbiddenPermission: Boolean = false,
            hadForbidden: Boolean = false
    ) {
        if (forbiddenPermission) {
            val color = AppContext.getResources().getColor(R.color.st_font_default)
            val builder = IkBottomSheetDialog.MenuBuilder(this)
            builder.setMenuItems(
                    listOf(
                            IkBottomSheetDialog.MenuItem("给TA送礼", color),
                            IkBottomSheetDialog.MenuItem("@TA", color),
                            IkBottomSheetDialog.MenuItem("私信", color),
                            IkBottomSheetDialog.MenuItem(if (hadForbidden) "解禁" else "禁言", color),
                            IkBottomSheetDialog.MenuItem("查看资料", color),
                            IkBottomSheetDialog.MenuItem("踢出该成员", color)
                    )
            ) { dialog, pos ->
                when (pos) {
                    0 -> {
                        // The sender becomes the gift target both in the wall presenter and in the
                        // wall view.
                        giftWall?.selectUser(message.senderId())
                        chatListGiftWallView.setUser(message.sendUser)
                    }
                    1 -> {
                        Logger.info(formatLog("FamilyGroupChatActivity: @ click msgId: ${message.msgId}"))
                        atAction(message.sendUser)
                    }
                    2 -> {
                        Logger.info(formatLog("FamilyGroupChatActivity: messageList click msgId: ${message.msgId}"))
                        IMMessageListActivity.Starter(
                                this@FamilyGroupChatActivity, message.senderId()
                        ).start()
                    }
                    3 -> {
                        showConfirmForbiddenMemberDialog(message)
                    }
                    4 -> {
                        Logger.info(formatLog("FamilyGroupChatActivity: userInfo click msgId: ${message.msgId}"))
                        UserInfoActivity.Builder(this@FamilyGroupChatActivity, message.senderId()).start()
                    }
                }
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                }
            }
            builder.setCancelItem("返回", color, null)
            DialogShower.show(builder.build())
        } else {
            val color = AppContext.getResources().getColor(R.color.st_font_default)
            val builder = IkBottomSheetDialog.MenuBuilder(this)
            builder.setMenuItems(
                    listOf(
                            IkBottomSheetDialog.MenuItem("给TA送礼", color),
                            IkBottomSheetDialog.MenuItem("@TA", color),
                            IkBottomSheetDialog.MenuItem("私信", color),
                            IkBottomSheetDialog.MenuItem("查看资料", color)
                    )
            ) { dialog, pos ->
                when (pos) {
                    0 -> {
                        giftWall?.selectUser(message.senderId())
                        chatListGiftWallView.setUser(message.sendUser)
                    }
                    1 -> {
                        Logger.info(formatLog("FamilyGroupChatActivity: @ click msgId: ${message.msgId}"))
                        atAction(message.sendUser)
                    }
                    2 -> {
                        Logger.info(formatLog("FamilyGroupChatActivity: messageList click msgId: ${message.msgId}"))
                        IMMessageListActivity.Starter(
                                this@FamilyGroupChatActivity, message.senderId()
                        ).start()
                    }
                    3 -> {
                        Logger.info(formatLog("FamilyGroupChatActivity: userInfo click msgId: ${message.msgId}"))
                        UserInfoActivity.Builder(this@FamilyGroupChatActivity, message.senderId()).start()
                    }
                }
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                }
            }
            builder.setCancelItem("返回", color, null)
            DialogShower.show(builder.build())
        }
    }

    /**
     * Confirming passes the message to viewModel.forbidMember, and cancelling does nothing.
     */
    private fun showConfirmForbiddenMemberDialog(message: GroupChatBean) {
        val builder = IkAlertDialog.Builder(this)
        builder.setTitle("提示")
        builder.setMessage("您确定要将[${message.sendUser.nick}]进行10分钟的聊天室禁言吗？")
        builder.setNegativeButton(getString(R.string.cancel), null)
        builder.setPositiveButton(this@FamilyGroupChatActivity.getString(com.quavatro.meelivevideo.R.string.confirm)) { _, _ ->
            viewModel.forbidMember(message)
        }
        DialogShower.show(builder.create())
    }
}
