/*
 * Hosts a group chat screen whose content is driven by GroupChatViewModel. The companion fetches
 * group info from the server and starts the screen through Launcher, which passes a JSON
 * GroupChatInfo in the "chat_info" extra. onCreate reads that extra back into the view model, then
 * posts alreadyInflateUI to the decor view so the wiring runs after the first layout pass. From
 * then on, LiveData streams for messages, mute state, gifts, room entries and @ counts update the
 * UI. The input bar sends text (with @ mentions as refs), images, emotions and gifts through
 * viewModel.messageStrategy; gift animations are filtered against minGoldForPlay, which loads
 * asynchronously.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ReplacementSpan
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
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.log.Logger
import app.login.UserManager
import core.base.utils.collection.CollectionUtils as CollectionUtil
import helper.bar.status.util.StatusBarUtil
import app.crash.ImageItem
import app.im.core.KeyboardState as KeyboardMonitor
import app.feed.adapter.GroupChatAdapter
import app.api.ChatGroupApi as GroupChatApi
import app.avatar.EnterGroupPresenter
import app.userinfo.IntProvider
import app.main.core.session.helper.SessionHelper
import com.galleza.shayla.util.onClick
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.bean.ConversationContactType
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.bean.GroupChatContent
import com.galleza.shayla.bean.GroupChatImageContent
import com.galleza.shayla.bean.GroupChatMessageType
import com.galleza.shayla.bean.GroupChatTextContent
import com.galleza.shayla.bean.IMEmotionContent
import com.galleza.shayla.bean.RefsData
import com.galleza.shayla.emotion.IMEmotionListAdapter
import com.galleza.shayla.emotion.IMEmotionSearchPresenter
import com.galleza.shayla.http.GroupChatInfo
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.galleza.shayla.model.GroupChatViewModel
import com.galleza.shayla.model.GroupGiftConfigViewModel
import com.galleza.shayla.presenter.PGiftPlay
import com.galleza.shayla.presenter.PGiftWall
import com.galleza.shayla.util.cachedImagePath
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.formatDuration
import com.galleza.shayla.util.gson
import com.galleza.shayla.util.toJsonString
import com.galleza.shayla.view.BroadcastChannelView
import com.galleza.shayla.view.EmojiconView
import com.galleza.shayla.view.GiftWallTopView
import com.galleza.shayla.view.GroupChatEnterGroupView
import com.galleza.shayla.view.GroupChatGiftBubbleView
import com.galleza.shayla.view.GroupChatGiftWallView
import com.galleza.shayla.view.MessageImageView
import com.galleza.shayla.view.SpineControlView
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/*
 * 群聊
 */
class GroupChatActivity : BaseActivity(), IntProvider {

    /**
     * Entry points for opening the chat from elsewhere, without an Activity instance.
     */
    companion object {

        /**
         * The callback receives true only when the server returns non-null info and the activity
         * is started. It receives false when the idle check fails, when a one-to-one video link is
         * running, when the result is null, or when the request fails. position becomes the slot,
         * and its default is -1.
         */
        fun gotoGroupChat(context: Context,
                          position: Int = -1,
                          callback: (Boolean) -> Unit = {}) {
            // Both gates must pass before any network request is made. Otherwise the caller gets
            // false synchronously at the else branch.
            if (LinkAlertManager.checkIdleOrToast() && !VideoLinkOne2OneActivity.isRunning()) {
                RetrofitManager.request(
                    GroupChatApi::class.java,
                    { it.getGroupChatInfo() },
                    { result: GroupChatInfo? ->
                        if (result == null) {
                            callback.invoke(false)
                        } else {
                            callback.invoke(true)
                            // Builds a new GroupChatInfo that copies type, title, liveId and
                            // sendInterval from the server result. The slot is replaced with the
                            // caller's position rather than taken from the server.
                            Launcher(
                                context,
                                GroupChatInfo(
                                    type = result.type,
                                    slot = position,
                                    title = result.title,
                                    liveId = result.liveId,
                                    sendInterval = result.sendInterval
                                )
                            ).start()
                        }
                    },
                    { callback.invoke(false) }
                )
            } else {
                callback.invoke(false)
            }
        }
    }

    /**
     * info is serialized under the "chat_info" key. onCreate reads that same key with gson, so the
     * two must stay in sync.
     */
    class Launcher(val context: Context, val info: GroupChatInfo?) {
        fun start() {
            val intent = Intent(context, GroupChatActivity::class.java)
            intent.putExtra("chat_info", info.toJsonString())
            context.startActivity(intent)
        }
    }

    /**
     * Holds the mute state that was last applied to the layout. It lets repeated identical forbid
     * emissions be skipped, and changeForbidLayout reads it after its delay.
     */
    private var forbidden = false
    /**
     * Both view models are created with NewInstanceFactory, so their classes need a public
     * no-argument constructor.
     */
    val viewModel: GroupChatViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    private val giftConfigViewModel: GroupGiftConfigViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * This manager belongs to the message list only; initEmotionLayer creates its own horizontal
     * manager. It is built at field initialization, before onCreate, with this activity as its
     * context.
     */
    private val layoutManager = SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false)
    private val messageAdapter = GroupChatAdapter()
    /**
     * When true, every messages update jumps the list to its last item. No shown code sets it to
     * false.
     */
    private var autoScroll = true

    /**
     * Minimum gold per single gift that a third-party gift must reach to be animated. It starts at
     * 520 and is replaced once the group gift config loads; a null config also falls back to 520.
     */
    private var minGoldForPlay = 520

    /**
     * Backing list handed to emotionAdapter at construction; results reach the adapter through
     * replaceGifData.
     */
    private val emotionContents: ArrayList<IMEmotionContent> = ArrayList()

    private val emotionAdapter = IMEmotionListAdapter(emotionContents)

    /**
     * Created in initEmotionLayer; its callback decides whether search results are shown.
     */
    private var emotionSearchPresenter: IMEmotionSearchPresenter? = null

    /**
     * P礼物墙
     */
    private var giftWall: PGiftWall? = null

    /**
     * P礼物效果
     */
    private var giftPlay: PGiftPlay? = null

    /**
     * 队列显示进入房间信息
     */
    private var enterGroupPresenter: EnterGroupPresenter? = null

    /**
     * Released in onDestroy when it is non-null.
     */
    private var sessionHelper: SessionHelper? = null

    /**
     * Runs from the decor view post, after the first measure pass, so the measuredHeight values
     * read below are real sizes. The finishing/destroyed check is needed because the posted
     * runnable can run after the activity has already started to close. The init steps run before
     * the margin maths.
     */
    private fun alreadyInflateUI() {

        if (isFinishing || isDestroyed) {
            return
        }

        // 初始化顶栏
        initTopBar()

        // Must run before the messages observers so that the PGiftPlay instance exists when the
        // first gift message arrives.
        initGiftPlay()

        initEnterGroup()

        initImUnread()

        //初始化消息列表
        initRecyclerView()

        initForbid()

        //初始化现场显示View
        initWidget()

        //初始化礼物墙
        initGiftWall()

        initEmotionLayer()

        // The overlays stack below the title bar: broadcast first, then enter-group, then gift
        // bubble. Each top margin adds the heights of the views above it.
        val chatListContainer = findViewById<FrameLayout>(R.id.groupChatTitleLayout)

        // Example: a 150px title, a 72px status bar and 10dp at density 3 (30px) give a top
        // padding of 252px. The broadcast view then sits at 252px, and the enter-group view at
        // 252px plus the broadcast height.
        val topPadding = chatListContainer.measuredHeight +
            findViewById<Space>(R.id.statusBarSpace).measuredHeight + 10.dpToPx()

        (findViewById<BroadcastChannelView>(R.id.broadcastView).layoutParams as? ViewGroup.MarginLayoutParams)
            ?.topMargin = topPadding

        (findViewById<GroupChatEnterGroupView>(R.id.chatListEnterGroup).layoutParams as? ViewGroup.MarginLayoutParams)
            ?.topMargin = findViewById<BroadcastChannelView>(R.id.broadcastView).measuredHeight + topPadding

        (findViewById<GroupChatGiftBubbleView>(R.id.chatListGiftBubble).layoutParams as? ViewGroup.MarginLayoutParams)
            ?.topMargin = topPadding + findViewById<BroadcastChannelView>(R.id.broadcastView).measuredHeight +
                findViewById<GroupChatEnterGroupView>(R.id.chatListEnterGroup).measuredHeight


        // 弹出键盘时, 将最新消息滚动到列表底部
        findViewById<FrameLayout>(R.id.messageContainer).addOnLayoutChangeListener { _, _, _, _,
                                                                                     bottom, _, _, _, _ ->

            if (bottom > 0) {
                // The block below finds the highest overlay covering the message area. Overlays
                // that are hidden fall back to bottom, so they can never be chosen as the minimum.
                val groupChatBottomLayoutTop = findViewById<RelativeLayout>(R.id.groupChatBottomLayout).top

                val softInputTop = findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)
                    .let { softInputLayout ->
                        when (softInputLayout.visibility) {
                            View.VISIBLE -> {
                                softInputLayout.top
                            }
                            else -> {
                                bottom
                            }
                        }
                    }

                // When the gift wall is shown, its giftWallEmptyTop child marks where the wall's
                // visible part begins.
                val giftWallTop = findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView).let { wall ->
                    if (wall.visibility == View.VISIBLE) {
                        wall.findViewById<View>(R.id.giftWallEmptyTop).top
                    } else {
                        bottom
                    }
                }

                // This is the top of whichever covering layer is highest: the input bar, the
                // emoji/keyboard panel, or the gift wall.
                val paddingTop = minOf(groupChatBottomLayoutTop, softInputTop, giftWallTop)

                findViewById<FrameLayout>(R.id.groupChatAtLayout).let { atLayout ->
                    val atLayoutParams = atLayout.layoutParams as FrameLayout.LayoutParams
                    // The @ badge floats 25dp above that layer. Example: bottom 2000, input bar
                    // top 1850 and panel top 1300 give 700px plus 25dp. The inequality check stops
                    // the code from reassigning layoutParams on every layout, which would request
                    // yet another layout.
                    if (atLayoutParams.bottomMargin != bottom - paddingTop + 25.dpToPx()) {
                        atLayoutParams.bottomMargin = bottom - paddingTop + 25.dpToPx()
                        atLayout.layoutParams = atLayoutParams
                    }
                }

                // 仅上滑或弹键盘时处理
                val byEditAndBottom = findViewById<RecyclerView>(R.id.groupChatContent).canScrollVertically(1)
                // canScrollVertically(1) is true when the list is not already at its last row.
                if (byEditAndBottom) {
                    // The list jumps to the newest message only if all of these hold: the list is
                    // not being dragged or flung, the user is typing or has the emoji panel open,
                    // and there is at least one item. This covers the case where the keyboard or
                    // panel squeezes the list.
                    val byPan = findViewById<RecyclerView>(R.id.groupChatContent).scrollState == RecyclerView.SCROLL_STATE_IDLE
                    val maskActionAdded = findViewById<ImageView>(R.id.groupChatEmoji).isSelected || findViewById<AppCompatEditText>(R.id.groupChatText).isFocused
                    val itemCount = messageAdapter.itemCount

                    if (byPan && maskActionAdded && itemCount > 0) {
                        findViewById<RecyclerView>(R.id.groupChatContent).smoothScrollToPosition(itemCount - 1)
                    }
                }
            }
        }

        // Runs in lifecycleScope, so it is cancelled with the activity. Gifts that arrive before
        // the config loads are judged against the default 520.
        lifecycleScope.launch {
            minGoldForPlay = giftConfigViewModel.getGroupGiftConfig().await()?.minGoldForPlay ?: 520
        }
    }

    /**
     * The unread badge counts the normal, tease, system and family conversation types together;
     * any total above zero shows it.
     */
    private fun initImUnread() {
        ImCenter.conversationUnread(
            ConversationContactType.NORMAL,
            ConversationContactType.TEASE,
            ConversationContactType.SYSTEM,
            ConversationContactType.FAMILY
        ).observe(this) { messageCount ->
            findViewById<TextView>(R.id.imUnread).visibility = if (messageCount > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * 初始化禁言状态布局
     */
    @SuppressLint("SetTextI18n")
    private fun initForbid() {
        // The layout is rebuilt only on a real change of mute state. An equal value returns early
        // so the keyboard is not hidden again.
        viewModel.forbid.observe(this) { isForbid ->

            if (this.forbidden == isForbid) {
                return@observe
            }

            this.forbidden = isForbid
            changeForbidLayout()
        }
        // A negative forbidTime leaves the label text as it is. Otherwise the label shows the
        // remaining time formatted by formatDuration.
        viewModel.forbidTime.observe(this) { forbidTime ->
            if (forbidTime > -1) {
                findViewById<TextView>(R.id.groupChatForbid).apply {
                    text = "${formatDuration(forbidTime)}后解除禁言"
                }
            }
        }
    }

    /**
     * Sets up the horizontal row of emotion search results that appears above the input.
     */
    private fun initEmotionLayer() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.groupChatEmotionList).layoutManager = layoutManager

        // Picking a result sends it straight away. Clearing the text then makes the TextWatcher
        // empty the result list.
        emotionAdapter.setClickListener(object : IMEmotionListAdapter.OnEmotionClickListener {
            override fun onEmotionClick(view: View, imEmotionItemModel: IMEmotionContent) {
                sendEmotion(imEmotionItemModel)
                findViewById<AppCompatEditText>(R.id.groupChatText).setText("")
            }
        })

        findViewById<RecyclerView>(R.id.groupChatEmotionList).adapter = emotionAdapter

        // Search results can arrive after the user has already cleared the input. They are
        // therefore shown only if the list is non-empty and the text is still non-blank; otherwise
        // the row is hidden and emptied.
        emotionSearchPresenter = IMEmotionSearchPresenter(handler) { list: List<IMEmotionContent> ->

            if (!CollectionUtil.isEmpty(list) &&
                !findViewById<AppCompatEditText>(R.id.groupChatText).text.isNullOrBlank()) {
                findViewById<RecyclerView>(R.id.groupChatEmotionList).visibility = View.VISIBLE
                emotionAdapter.replaceGifData(list)
                findViewById<RecyclerView>(R.id.groupChatEmotionList).scrollToPosition(0)
            } else {
                findViewById<RecyclerView>(R.id.groupChatEmotionList).visibility = View.GONE
                emotionAdapter.replaceGifData(ArrayList())
            }
        }
    }

    private fun initEnterGroup() {
        // The presenter drives the enter-group view, and the view keeps a reference back to it.
        // Non-null enter-room messages are queued in the presenter rather than shown at once.
        enterGroupPresenter = EnterGroupPresenter(findViewById<GroupChatEnterGroupView>(R.id.chatListEnterGroup))

        findViewById<GroupChatEnterGroupView>(R.id.chatListEnterGroup).pEnterGroup = enterGroupPresenter

        viewModel.enterRoom.observe(this) { message ->

            if (message != null) {
                enterGroupPresenter?.enqueue(message)
            }
        }
    }

    /**
     * 初始化P礼物效果
     */
    private fun initGiftPlay() {
        // Any earlier PGiftPlay is released first, so calling this again does not leave a second
        // player attached to the spine view.
        giftPlay?.release()
        giftPlay = PGiftPlay(findViewById<SpineControlView>(R.id.messageSpineView))

        // 观察送礼消息
        viewModel.giftMessage.observe(this) { giftMessage ->

            if (giftMessage != null) {
                // Every non-null gift message is added to the bubble strip. playGift alone decides
                // whether the full animation also runs.
                findViewById<GroupChatGiftBubbleView>(R.id.chatListGiftBubble).addMessage(giftMessage)
                playGift(giftMessage)
            }
        }

        // 礼物气泡点击事件监听
        findViewById<GroupChatGiftBubbleView>(R.id.chatListGiftBubble).let { giftBubbleView ->
            giftBubbleView.setAvatarAction { userId ->
                UserInfoActivity.Builder(this, userId).start()
            }
            // Tapping a bubble's content resends the same gift through giftResendAction.
            giftBubbleView.setContentAction(::giftResendAction)
        }

        // 礼物墙顶栏点击事件监听
        findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView)
            .findViewById<GiftWallTopView>(R.id.giftWallTopView)
            .clickAction = {
                giftWall?.hide()
            }
    }

    /**
     * 初始化礼物墙
     */
    private fun initGiftWall() {
        // The same GroupChatGiftWallView is passed in both view positions. The first callback
        // stamps each gift with the current liveId, as a string, before it is sent.
        giftWall = object : PGiftWall(30 * 1000, findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView),
            findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView), { gift: GiftBean ->
                gift.liveId = viewModel.liveId.toString()
            }, { }) {

            // A change in the wall's visibility changes which overlay is highest. The relayout
            // lets the messageContainer listener recompute the @ badge margin.
            override fun onVisibilityChanged(show: Boolean) {
                findViewById<FrameLayout>(R.id.messageContainer).requestLayout()
            }
        }
        findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView).pGiftWall = giftWall
    }


    /**
     * 初始化消息列表
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initRecyclerView() {
        // Attaches the shared adapter and the vertical layoutManager created at field
        // initialization.
        findViewById<RecyclerView>(R.id.groupChatContent).also { rv ->
            rv.adapter = messageAdapter
            rv.layoutManager = layoutManager
        }

        /*
        消息点击事件监听
         */
        messageAdapter.listeners.apply {
            // Handlers are keyed by integer event codes from GroupChatAdapter: 1 only logs, and 4
            // opens images or resends gifts. 8 and 32 open the sender's or receiver's profile, 2
            // resends a failed message, and 16 @-mentions the sender.
            put(1) { message ->
                Logger.debug("GroupChatAdapter.onContentClick():${message.content}".toLogMessage())
            }
            put(4) { message ->
                Logger.debug("GroupChatAdapter.onContentClick():${message.content}".toLogMessage())

                // The keyboard is hidden first, so the image viewer or the gift resend does not
                // open under it.
                hideSoftInput()
                when (message.type) {

                    GroupChatMessageType.IMAGE.value -> {
                        val imageView = MessageImageView(this@GroupChatActivity)

                        // Opens a viewer over every image message currently in the list, starting
                        // at the one that was tapped. Example: tapping the third image gives
                        // startIndex 2. If the message is not found, indexOf returns -1 and the
                        // viewer starts at 0.
                        val chatListMessages = getImageMessages()
                        val position = chatListMessages.indexOf(message)
                        val startIndex = if (position >= 0) position else 0

                        val imageInfo = ArrayList<ImageItem>()
                        for (item in chatListMessages) {
                            val info = ImageItem()
                            val imageContent: GroupChatImageContent = item.chatContent.imageContent
                            // The remote URL is preferred; a blank one falls back to the local
                            // path of a picture that may still be uploading.
                            var url = imageContent.url
                            if (url.isBlank()) {
                                url = imageContent.localUrl
                            }
                            info.setUrl(url)
                            info.setId(item.msgId.toString())
                            imageInfo.add(info)
                        }

                        val photoPresent = IKPhotoPresent()
                        photoPresent.init(this@GroupChatActivity, imageView)
                        photoPresent.setCancelable(true)
                        photoPresent.setData(imageInfo, startIndex)
                        photoPresent.show()
                    }

                    GroupChatMessageType.GIFT.value,
                    GroupChatMessageType.LUCK_GIFT.value -> {
                        giftResendAction(message)
                    }
                }
            }
            put(8) { message ->
                UserInfoActivity.Builder(this@GroupChatActivity, message.senderId()).start()
            }
            put(32) { message ->
                UserInfoActivity.Builder(this@GroupChatActivity, message.receiverId()).start()
            }
            put(2) { message ->
                viewModel.messageStrategy?.resendMessage(message)
            }
            put(16) { message ->
                atAction(message.sendUser)
            }
        }

        /*
        消息队列
         */
        viewModel.messages.observe(this, Observer { messages ->
            messageAdapter.setData(messages)
            // Each emission replaces the whole adapter data set. With autoScroll on, the list then
            // jumps, without animation, to the last item.
            if (autoScroll && messageAdapter.itemCount > 0) {
                layoutManager.scrollToPosition(messageAdapter.itemCount - 1)
            }
        })

        // Values below 1 hide the @ badge. Counts above 99 are capped in the text: 150 shows as
        // "99+", and 7 shows as "7".
        viewModel.atNum.observe(this) { atNum ->
            if (atNum < 1) {
                findViewById<FrameLayout>(R.id.groupChatAtLayout).visibility = View.GONE
                return@observe
            }
            findViewById<FrameLayout>(R.id.groupChatAtLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.chatListUnread).text = if (atNum > 99) {
                "99+"
            } else {
                atNum.toString()
            }
        }

        // A touch-down on the list closes the keyboard and panel. Returning false leaves the touch
        // unconsumed, so scrolling and item clicks still work.
        findViewById<RecyclerView>(R.id.groupChatContent).setOnTouchListener { _, event ->

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    hideSoftInput()
                }
            }
            false
        }
    }

    /**
     * Clears the emoji toggle before hiding the panel and keyboard, so the next tap on the emoji
     * key opens the panel again. Exceptions from the panel utility are swallowed.
     */
    internal fun hideSoftInput() {
        findViewById<ImageView>(R.id.groupChatEmoji).isSelected = false
        try {
            KPSwitchConflictUtil.hidePanelAndKeyboard(findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout))
        } catch (e: Exception) {
        }
    }

    private fun initTopBar() {
        findViewById<RelativeLayout>(R.id.back).onClick {
            finish()
        }
        findViewById<ImageView>(R.id.groupChatMember).setOnClickListener(MemberListOnClickListener(this))
    }

    private fun initWidget() {
        // Tapping the @ badge smooth-scrolls to the newest message.
        findViewById<FrameLayout>(R.id.groupChatAtLayout).onClick {
            // 滑动聊天窗口到底部
            val groupChatContent = findViewById<RecyclerView>(R.id.groupChatContent)
            groupChatContent.smoothScrollToPosition(messageAdapter.itemCount - 1)
        }

        findViewById<AppCompatEditText>(R.id.groupChatText).imeOptions = EditorInfo.IME_ACTION_SEND

        findViewById<AppCompatEditText>(R.id.groupChatText).setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND)
        // The IME send action and the Enter key both go through the submit button's click. Because
        // the button is disabled while the text is empty, an empty message is never sent from the
        // keyboard.
        findViewById<AppCompatEditText>(R.id.groupChatText).setOnEditorActionListener { _, actionId, _ ->

            Logger.debug("OnEditorAction(): $actionId".toLogMessage())
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                findViewById<TextView>(R.id.groupChatSubmit).apply {
                    if (isEnabled) {
                        performClick()
                    }
                }
                return@setOnEditorActionListener true
            } else {
                false
            }
        }

        findViewById<AppCompatEditText>(R.id.groupChatText).setOnKeyListener { _, keyCode, _ ->

            if (keyCode == KeyEvent.KEYCODE_ENTER) {

                findViewById<TextView>(R.id.groupChatSubmit).apply {
                    if (isEnabled) {
                        performClick()
                    }
                }
                return@setOnKeyListener true
            }

            false
        }

        findViewById<AppCompatEditText>(R.id.groupChatText).addTextChangedListener(
            object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // The submit button is enabled exactly when there is text. Emptying the text
                // clears any shown emotion results once. Any non-empty text starts a new emotion
                // search using the whole input.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    findViewById<TextView>(R.id.groupChatSubmit).isEnabled = !s.isNullOrEmpty()

                    if (TextUtils.isEmpty(s) && emotionAdapter.itemCount != 0) {
                        emotionAdapter.replaceGifData(ArrayList<IMEmotionContent>())
                        return
                    }
                    if (!TextUtils.isEmpty(s)) {
                        emotionSearchPresenter?.doSearch(s.toString())
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })

        findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).setIgnoreRecommendHeight(true)
        // Every send, whether by button, IME action or Enter, ends up in sendText.
        findViewById<TextView>(R.id.groupChatSubmit).onClick {
            sendText()
        }
        findViewById<EmojiconView>(R.id.groupChatEmojiView).also { view ->
            view.setOnEmojiconBackspaceClickedListener {
                EmojiconView.backspace(findViewById<AppCompatEditText>(R.id.groupChatText))
            }
            view.setOnEmojiconClickedListener { emojiCon ->
                EmojiconView.input(findViewById<AppCompatEditText>(R.id.groupChatText), emojiCon)
            }
        }
        // The emotion row is hidden even when posting is blocked. While muted, the picker does not
        // open. A null selection is passed on as an empty list.
        findViewById<ImageView>(R.id.groupChatAlbum).onClick {
            hideEmotionList()
            if (viewModel.forbid.value == true) {
                return@onClick
            }

            ImagePicker(this@GroupChatActivity).selectImages(selectListener = object :
                OnImageSelectListener {
                override fun onImageSelected(chosen: MutableList<String>?) {
                    onImageSubmit(chosen ?: mutableListOf<String>())
                }
            }, videoListener = null)
        }

        findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).setIgnoreRecommendHeight(true)
        // Toggles between the emoji panel and the keyboard. The selected state means the panel is
        // showing, and deselecting it brings the keyboard back on the text field.
        findViewById<ImageView>(R.id.groupChatEmoji).onClick {
            val emojiView = findViewById<ImageView>(R.id.groupChatEmoji)
            emojiView.isSelected = !emojiView.isSelected

            if (emojiView.isSelected) {
                KPSwitchConflictUtil.showPanel(
                    findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)
                )
            } else {
                KPSwitchConflictUtil.showKeyboard(
                    findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout),
                    findViewById<AppCompatEditText>(R.id.groupChatText)
                )
            }
        }
        // 软键盘是否弹出
        keyboardChangeListener = { keyboardShow ->

            KeyboardMonitor.onKeyboardChanged(keyboardShow)

            findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).requestLayout()

            if (keyboardShow) {
                // 键盘弹出, 表情键恢复未选中的状态
                findViewById<ImageView>(R.id.groupChatEmoji).isSelected = false
            }

            if (!keyboardShow) {

                /* 收起键盘之后, 收起表情列表 */

                hideEmotionList()
            }
        }

        // Blocked while muted. The keyboard is hidden before the gift wall opens, so the two do
        // not compete for the bottom of the screen.
        findViewById<ImageView>(R.id.groupChatGiftEntry).onClick {

            if (viewModel.forbid.value == true) {
                return@onClick
            }

            hideSoftInput()
            giftWall?.show()
        }
    }

    /**
     * 发送图片消息
     */
    private fun onImageSubmit(list: List<String>) {
        // Pushes picked images into the chat; an empty list returns before any work is launched.
        Logger.debug(list.toJsonString().toLogMessage())

        if (list.isEmpty()) {
            return
        }

        // Runs on the IO dispatcher, so the cachedImagePath call made for each path stays off the
        // main thread. Each cached path is then sent as its own image message, in the picked
        // order.
        lifecycleScope.launch(Dispatchers.IO) {

            Logger.debug("compress ${list.toJsonString()}".toLogMessage())
            val cachedList = list.map { path ->
                cachedImagePath(path)
            }

            if (cachedList.isNullOrEmpty()) {
                return@launch
            }

            cachedList.forEach {
                viewModel.messageStrategy?.sendImage(it)
            }
        }
    }

    /**
     * Sends the input text with the position of every @ mention, then always clears the field,
     * even if the text was null.
     */
    private fun sendText() {
        val text: Editable? = findViewById<AppCompatEditText>(R.id.groupChatText).text
        text?.let {
            // Each BlockSpan came from atAction. Its start, and its end minus one, become an
            // inclusive index range. Example: in "hi @Ann " the span covers 3 to 8 (exclusive),
            // which is sent as [3, 7].
            val spans = it.getSpans(0, it.length, BlockSpan::class.java)

            val message = GroupChatContent(GroupChatTextContent(it.toString()))

            if (!spans.isNullOrEmpty()) {
                message.refs = ArrayList<RefsData>(spans.size).also { list ->

                    spans.toList().forEach { span ->

                        val start = it.getSpanStart(span)
                        val end = it.getSpanEnd(span) - 1
                        // The cast requires the span's extra to be an Int. atAction supplies
                        // user.id as that value.
                        val extra = span.extra as Int

                        Logger.warn("GroupChatActivity start: $start, end: $end, content:$message".toLogMessage())

                        list += RefsData(
                            extra,
                            listOf(start, end)
                        )
                    }
                }
            }

            // The text content, carrying refs when mentions exist, is passed to the strategy with
            // a null second argument.
            viewModel.messageStrategy?.sendText(message, null)
        }
        findViewById<AppCompatEditText>(R.id.groupChatText).setText("")
    }

    /**
     * @ 用户
     */
    private fun atAction(user: UserModel) {
        // A mention is not inserted while muted, or for a user with a blank nick.
        if (viewModel.forbid.value == true) {
            return
        }
        if (user.nick.isNullOrBlank()) {
            return
        }

        // The span covers the whole "@nick " string, including the trailing space, and BlockSpan
        // draws that text as a single coloured block.
        val atText = SpannableString("@" + user.nick + " ")
        atText.setSpan(
            BlockSpan("@" + user.nick + " ", resources.getColor(2131100401), user.id),
            0,
            atText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        findViewById<AppCompatEditText>(R.id.groupChatText).text?.let {
            val selectionStart = findViewById<AppCompatEditText>(R.id.groupChatText).selectionStart
            val selectionEnd = findViewById<AppCompatEditText>(R.id.groupChatText).selectionEnd
            // A non-empty selection is replaced by the mention. With no cursor, the -1 selection
            // is clamped to 0; the insert position is always kept within 0..length.
            if (selectionStart != selectionEnd && selectionStart > -1 && selectionEnd > -1) {
                it.delete(selectionStart, selectionEnd)
            }
            val length = if (it.isNotEmpty()) it.length else 0
            it.insert(minOf(maxOf(selectionStart, 0), length), atText)
        }

        // The 300ms delay comes before the keyboard is shown on the text field.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(300)
            KPSwitchConflictUtil.showKeyboard(
                findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout),
                findViewById<AppCompatEditText>(R.id.groupChatText)
            )
        }
    }

    /**
     * The view model must be configured from the intent before the UI is wired, since
     * alreadyInflateUI runs later from a post.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(2131492918)

        val chatInfoString = intent.getStringExtra("chat_info")

        (try {
            // A missing or invalid extra is caught and yields null. In that case the view model is
            // left unset, no request is made, and the title stays as laid out. The exception is
            // logged only in debug builds.
            gson.fromJson(chatInfoString, GroupChatInfo::class.java)

        } catch (e: Exception) {

            if (InkeConfig.isDebugPkg) {
                Logger.info("${e}")
            }
            null
        })?.also { groupChatParam ->

            viewModel.liveId = groupChatParam.liveId
            // liveId, slot and interval are set before reqInfo, so the request uses the values
            // from this launch.
            viewModel.slotId = groupChatParam.slot
            viewModel.interval = groupChatParam.sendInterval

            viewModel.reqInfo()
            findViewById<TextView>(R.id.groupChatName).text = groupChatParam.title
        }

        // The spacer takes the status bar height. This pairs with the transparent status bar, so
        // the content starts below the system icons.
        findViewById<Space>(R.id.statusBarSpace).apply {
            layoutParams = LinearLayout.LayoutParams(0, StatusBarUtil.getStatusBarHeight(this@GroupChatActivity))
        }

        GiftResourceManager.progress()

        // Posting to the decor view defers the rest of setup until after the first layout pass.
        window.decorView.post(::alreadyInflateUI)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both helpers are released after super.onDestroy.
        sessionHelper?.release()
        giftPlay?.release()
    }

    override fun onPause() {
        super.onPause()
        // Gift playback is stopped on pause and on stop, and released on destroy.
        giftPlay?.stopPlay()
    }

    override fun onStop() {
        super.onStop()
        giftPlay?.stopPlay()
    }

    /**
     * Content is drawn under the status bar; statusBarSpace supplies the gap.
     */
    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun isNeedSoftKeyBoard(): Boolean {
        return true
    }

    /**
     * 禁言状态变更处理
     */
    private fun changeForbidLayout() {

        // The keyboard is closed first. After 300ms, the layout is set from the current value of
        // forbidden, so quick toggles end in the latest state. Muting disables the album and emoji
        // keys, shows the countdown label and clears the draft. Unmuting hides the label with
        // INVISIBLE, so it still takes up its space.
        hideSoftInput()

        lifecycleScope.launch(Dispatchers.Main) {

            delay(300)

            if (forbidden) {
                findViewById<ImageView>(R.id.groupChatAlbum).apply {
                    isEnabled = false
                }
                findViewById<ImageView>(R.id.groupChatEmoji).apply {
                    isEnabled = false
                }

                findViewById<TextView>(R.id.groupChatForbid).apply {
                    visibility = View.VISIBLE
                }

                findViewById<AppCompatEditText>(R.id.groupChatText).run {

                    setText("")
                }

            } else {
                findViewById<ImageView>(R.id.groupChatAlbum).apply {
                    isEnabled = true
                }
                findViewById<ImageView>(R.id.groupChatEmoji).apply {
                    isEnabled = true
                }
                findViewById<TextView>(R.id.groupChatForbid).apply {
                    visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * 播放礼物
     * <p>1. 礼物数为 0 丢弃</p>
     * <p>2. 发送人为当前用户或接收人为当前用户播放</p>
     * <p>3. 单个礼物价值不小于可播放阈值播放</p>
     */
    private fun playGift(giftMessage: GroupChatBean) {

        // This early return also keeps the per-gift division below from dividing by zero.
        if (giftMessage.chatContent.giftContent.giftNum <= 0) {
            return
        }

        // Gifts the user sent are always played, and so are gifts the user received. Other gifts
        // play only if gold divided by giftNum reaches minGoldForPlay. Example: 1000 gold over 2
        // gifts is 500, which is below the default 520, so it is skipped.
        if (!giftMessage.isSelfSend) {
            if (giftMessage.receiverId() != UserManager.ins().uid &&
                giftMessage.chatContent.giftContent.gold / giftMessage.chatContent.giftContent.giftNum < minGoldForPlay) {
                return
            }
        }

        giftPlay?.giftPlayPush(giftMessage.chatContent.giftContent.toGiftBean())
    }

    /**
     * 重新发送礼物
     */
    private fun giftResendAction(msg: GroupChatBean) {
        // 收起键盘
        hideSoftInput()

        // The resend is launched on the main dispatcher in lifecycleScope.
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.messageStrategy?.resendGift(msg)
        }
    }

    /**
     * Exposes the current liveId through IntProvider.
     */
    override val value: Int
        get() = viewModel.liveId

    // ==========================================  表情相关 =======================================

    private fun sendEmotion(imEmotionContent: IMEmotionContent) {

        // Sends the chosen emotion as an EMOTION message. The builder lambda pairs true with the
        // prepared content.
        val content = GroupChatContent(emotionContent = imEmotionContent)
        viewModel.messageStrategy?.sendMessage(GroupChatMessageType.EMOTION, null) { true to content }
    }

    /**
     * Hides the emotion results row only if it is currently visible.
     */
    internal fun hideEmotionList() {
        findViewById<RecyclerView>(R.id.groupChatEmotionList).apply {
            if (this.visibility == View.VISIBLE) {
                visibility = View.GONE
            } }
    }

    /**
     * Returns the image messages among the current messages, or an empty list if there are none
     * yet. The viewer finds the tapped message in this list with indexOf, which compares by
     * equality.
     */
    private fun getImageMessages(): List<GroupChatBean> {
        return viewModel.messages.value?.run {

            filter { item -> item.isImage }
        } ?: listOf()
    }

    /**
     * 文字匹配Span
     * @param extra extra 数据类型为 Int
     */
    class BlockSpan(private val blockText: String, private val color: Int, val extra: Any) : ReplacementSpan() {

        /**
         * The width is always that of blockText, whatever the start and end range, so the span
         * occupies exactly its label's size.
         */
        override fun getSize(paint: Paint,
                             text: CharSequence?,
                             start: Int,
                             end: Int,
                             fm: Paint.FontMetricsInt?): Int
            = paint.measureText(blockText).toInt()

        override fun draw(canvas: Canvas,
                          text: CharSequence?,
                          start: Int,
                          end: Int,
                          x: Float,
                          top: Int,
                          y: Int,
                          bottom: Int,
                          paint: Paint) {

            // The color is swapped only for this draw call. Restoring it keeps the shared Paint
            // from tinting the text that follows.
            val oldColor = paint.color
            paint.color = color
            canvas.drawText(blockText, 0, blockText.length, x, y.toFloat(), paint)
            paint.color = oldColor
        }
    }
}

/**
 * Lets code outside the class close this activity's keyboard and emoji panel.
 */
internal fun hideSoftInputOf(activity: GroupChatActivity) = activity.hideSoftInput()

/**
 * Lets code outside the class hide this activity's emotion search row.
 */
internal fun hideEmotionListOf(activity: GroupChatActivity) = activity.hideEmotionList()
