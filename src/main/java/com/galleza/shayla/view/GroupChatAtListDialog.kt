/*
 * Shows a group's chat messages in a full-height, undimmed dialog so the user can pick a sender to
 * mention, handing that sender's UserModel to atCallBack. onParentReady inflates the layout, wires
 * the back button, attaches the adapter, registers click handlers keyed by ints and then requests
 * the newest page with versionId 0. Older pages are fetched when the adapter's load callback fires
 * while hasMore is true, starting from the smallest loaded msgId. Each page is sorted ascending
 * and prepended into the shared messages list before being resubmitted. Content clicks open a
 * return-gift dialog for gift messages or an image preview built from every loaded image message.
 */
package com.galleza.shayla.view

import android.app.Dialog
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.base.lib.log.KLog
import base.screen.ScreenUtil
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.crash.ImageItem
import app.feed.adapter.GroupChatAdapter
import app.api.ChatGroupApi
import app.widget.GiftPanel
import app.userinfo.IntProvider
import app.media.applyClickEffect
import app.media.bind
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.shayla.IKPhotoPresent
import com.galleza.shayla.IMMessageListActivity
import com.galleza.shayla.R
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.bean.GiftType
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.bean.GroupChatMessageType
import com.galleza.shayla.formatLog
import com.galleza.shayla.http.ApiChatGroupFetchRefParam
import com.galleza.shayla.http.MessageFetchType
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.strategy.SendGiftStrategy
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.reqSupervisorScope
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.android.synthetic.main.dialog_at_memeber.*
import kotlinx.android.synthetic.main.dialog_at_memeber.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * provider's value serves both as the groupId of each fetch and, as a string, as the liveId of a
 * returned gift.
 */
class GroupChatAtListDialog(
    activity: FragmentActivity,
    private val provider: IntProvider,
    private val atCallBack: (UserModel) -> Unit
) : BottomBaseDialog(activity) {

    /**
     * Holds loaded messages in ascending msgId order, oldest first; pages are only ever inserted
     * at the front, and the list feeds the adapter, the paging cursor and the image preview.
     */
    private val messages = ArrayList<GroupChatBean>()
    /**
     * Resolved lazily, so the lookup first runs in onParentReady after the layout has been
     * inflated into the parent.
     */
    private val recyclerView by lazy {
        contentLayout.findViewById<RecyclerView>(R.id.groupChatAtList)
    }
    private val layoutManager = SafeLinearLayoutManager(context)
    private val adapter = GroupChatAdapter {
        // load older messages, starting from the smallest loaded msgId
        if (hasMore) {
            // With nothing loaded, minByOrNull yields null and 0 is passed, which requestData
            // treats as the initial newest-page fetch; with msgIds 40..60 loaded it requests from
            // 40.
            requestData(messages.minByOrNull {
                it.msgId
            }?.msgId ?: 0L)
        }
    }
    /**
     * Starts true so the first load callback may page, then takes each response's hasMore().
     */
    private var hasMore = true

    /**
     * filter keeps the order of messages, so a message's index here is its position in the preview
     * gallery.
     */
    private fun getImageMessages(): List<GroupChatBean> {
        return messages.filter {
            it.isImage()
        }
    }

    override fun onParentReady(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_at_memeber, parent)
        // Rapid repeat taps are dropped by ClickGuard before dismiss is launched on the main
        // dispatcher.
        parent.back.apply {
            applyClickEffect()
            setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                }.bind(view)
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Pushes the title below the status bar, since configureWindow places the window at the
        // top with full height.
        parent.titleGuideline.setGuidelineBegin(UIHelpUtil.getStatusBarHeight(context))
        with(adapter.listeners) {
            // avatar click: action menu for the sender
            put(1) { message ->
                KLog.d(formatLog("GroupChatAtListDialog.onAvatarClick(): msgId: ${message.msgId}"))
                // Skips opening any menu or screen once the host activity is finishing or
                // destroyed.
                if (!(hostActivity.isFinishing || hostActivity.isDestroyed)) {
                    val color = ResourceUtil.getResources().getColor(R.color.primary_text_010025)
                    val builder = IkBottomSheetDialog.MenuBuilder(requireActivity())
                    builder.menuList(
                        listOf(
                            IkBottomSheetDialog.MenuItem("@TA", color),
                            IkBottomSheetDialog.MenuItem("私信", color),
                            IkBottomSheetDialog.MenuItem("查看资料", color)
                        ),
                        IkBottomSheetDialog.OnMenuClickListener { dialogInterface, index ->
                            when (index) {
                                // index follows the menuList order above: 0 mentions the sender
                                // and closes this dialog, 1 opens the private message list, 2
                                // opens the profile; the menu itself is dismissed after the when
                                // for any index.
                                0 -> {
                                    KLog.record(formatLog("GroupChatAtListDialog: @ click msgId: ${message.msgId}"))
                                    atCallBack(message.sendUser)
                                    dismiss()
                                }
                                1 -> {
                                    KLog.record(formatLog("GroupChatAtListDialog: messageList click msgId: ${message.msgId}"))
                                    IMMessageListActivity.Starter(
                                        hostActivity,
                                        message.senderId()
                                    )
                                        .start()
                                }
                                2 -> {
                                    KLog.record(formatLog("GroupChatAtListDialog: userInfo click msgId: ${message.msgId}"))
                                    UserInfoActivity.Builder(hostActivity, message.senderId())
                                        .start()
                                }
                            }
                            dialogInterface.dismiss()
                        }
                    )
                    // The close button passes a null listener, so it only closes the menu.
                    builder.closeButton("返回", color, null)
                    builder.build().show()
                }
            }
            // content click: gift messages open the return-gift dialog, images open the preview
            put(4) { msg ->
                KLog.d(formatLog("GroupChatAtListDialog.onContentClick():${msg.content}"))
                if (!(hostActivity.isFinishing || hostActivity.isDestroyed)) {
                    // Both plain and luck gifts open the return-gift dialog; other types fall
                    // through to the image check.
                    if (msg.type == GroupChatMessageType.GIFT.value || msg.type == GroupChatMessageType.LUCK_GIFT.value) {
                        msg.parsedContent.giftContent.toGiftBean().let { bean: GiftBean ->
                            SendGiftDialog(
                                activity = hostActivity,
                                bean = bean,
                                panelOption = object : GiftPanel {
                                    override fun getLabel() = "回赠礼物"
                                    // Builds "回赠", the sender's nick cut by ellipsizeWith(7) and
                                    // colored, a space, then the gift name; the sender id string
                                    // stands in when the repository has no current nick.
                                    override fun formatGiftText(bean: GiftBean): CharSequence {
                                        return SpannableStringBuilder().apply {
                                            append("回赠")
                                            val nick = UserModelRepositoryGlue
                                                .obtain(msg.senderId())
                                                .current()?.nick
                                                ?: msg.senderId().toString()
                                            append(
                                                nick.ellipsizeWith(7),
                                                ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                            )
                                            append(" ")
                                            append(bean.name)
                                        }
                                    }
                                }) {
                                // Before sending, the gift is tagged with buzId 5 and the group id
                                // as liveId, and combo is set only for GiftType.COMBO gifts.
                                it.buzId = 5
                                it.liveId = provider.getValue().toString()
                                SendGiftStrategy.sendGift(
                                    msg.senderId(),
                                    it,
                                    combo = it.type == GiftType.COMBO.value
                                )
                            }
                        }.show()
                    } else if (msg.type == GroupChatMessageType.IMAGE.value) {
                        MessageImageView(
                            hostActivity
                        ).apply imageView@{
                            // indexOf relies on equality; if msg is not found, -1 is coerced to 0
                            // so the preview opens on the first image.
                            getImageMessages().run {
                                indexOf(msg).let {
                                    IKPhotoPresent().apply {
                                        bind(hostActivity, this@imageView)
                                        setCanPreview(true)
                                        setImageRequests(
                                            map {
                                                ImageItem().apply {
                                                    it.parsedContent.imageContent.let {
                                                        // A blank remote url falls back to the local file
                                                        // url, e.g. for an image that has not finished
                                                        // uploading.
                                                        if (it.url.isBlank()) {
                                                            setUrl(it.localUrl)
                                                        } else {
                                                            setUrl(it.url)
                                                        }
                                                    }
                                                    // The msgId string keys each image so the preview
                                                    // can tell items apart.
                                                    setImageUniqueKey(it.msgId.toString())
                                                }
                                            },
                                            it.coerceAtLeast(0)
                                        )
                                        show()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // opens the sender's profile
            put(8) { message ->
                if (!(hostActivity.isFinishing || hostActivity.isDestroyed)) {
                    UserInfoActivity.Builder(hostActivity, message.senderId()).start()
                }
            }
            // opens the receiver's profile
            put(32) { message ->
                if (!(hostActivity.isFinishing || hostActivity.isDestroyed)) {
                    UserInfoActivity.Builder(hostActivity, message.receiverId()).start()
                }
            }
            // mentions the sender and closes the dialog
            put(16) { message ->
                if (!(hostActivity.isFinishing || hostActivity.isDestroyed)) {
                    atCallBack(message.sendUser)
                    dismiss()
                }
            }
        }
        // The first fetch passes 0, which selects the newest page and later triggers the scroll to
        // the bottom.
        requestData(0L)
    }

    /**
     * versionId 0 requests with BACKWORD direction; a positive id requests with FORWORD from that
     * id, which the adapter callback uses for older pages.
     */
    private fun requestData(versionId: Long) {
        reqSupervisorScope(ChatGroupApi::class.java, {
            ApiChatGroupFetchRefParam(
                groupId = provider.getValue(),
                versionId = versionId,
                direction = (if (versionId > 0) MessageFetchType.FORWORD else MessageFetchType.BACKWORD).value
            ).let {
                fetchRef(it)
            }
        }, {
            it.data?.run {
                hasMore = hasMore()
                (msgs.sortedBy { it.msgId }).also { msgs ->
                    msgs.forEach {
                        // Every message in the fetched page gets isHeaderFlag set before it is
                        // stored.
                        it.isHeaderFlag = true
                    }
                }.let {
                    // Inserting at index 0 keeps ascending order because the page is older than
                    // what is loaded: loaded 40..60 plus page 20..39 gives 20..60.
                    messages.addAll(0, it)
                }
                // The layout manager may cache all items only once more than 10 messages are
                // loaded.
                layoutManager.setCanCacheAll(messages.size > 10)
                adapter.submitList(messages)
                // After 500 ms, only the initial load scrolls to the last item, and only if the
                // list is idle; paging loads keep the user's position.
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(500)
                    if (versionId > 0) {
                        return@launch
                    }
                    val itemCount = adapter.itemCount
                    val scrollState = groupChatAtList.scrollState
                    KLog.d("GroupChatAtListDialog.scrollToPosition():$itemCount, $scrollState")
                    if (itemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        groupChatAtList.smoothScrollToPosition(itemCount - 1)
                    }
                }
                // Submits a snapshot copy, so the adapter ends up holding a list separate from the
                // messages instance that later pages mutate.
                adapter.submitList(messages.toList())
            }
        }, failure = {
            KLog.record(formatLog("GroupChatAtListDialog.requestData() failed, versionId: $versionId"))
        })
    }

    /**
     * Removes padding and dimming and pins the window to the top; width takes the shorter screen
     * side and height the longer, overriding MATCH_PARENT, so 1080x2340 and 2340x1080 both give
     * 1080 wide by 2340 tall.
     */
    override fun configureWindow(dialog: Dialog) {
        dialog.window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0f)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                height = ViewGroup.LayoutParams.MATCH_PARENT
                val screenWidth = ScreenUtil.getAppScreenWidth(context)
                val screenHeight = ScreenUtil.getAppScreenHeight(context)
                width = if (screenWidth < screenHeight) screenWidth else screenHeight
                height = if (screenWidth < screenHeight) screenHeight else screenWidth
            }
        }
    }

    /**
     * Returning false keeps outside touches from being handled by the base dialog, so only the
     * back button dismisses it.
     */
    override fun isOutsideClickEnabled(): Boolean {
        return false
    }
}
