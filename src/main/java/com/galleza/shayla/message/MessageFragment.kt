/*
 * Shows a two-tab message screen: the first tab lists the user's IM conversations and the second
 * lists conversations with users from the intimacy list. Each tab is a MessagePage whose view is
 * inflated once, cached in the page and reused by the ViewPager adapter. The tabs share the
 * RecyclerView wiring but fill their ChatAdapter differently. The first tab is fed by the ImCenter
 * conversation observer set up in onViewCreated, while the second fills itself on pull-to-refresh
 * from the intimacy request. The family chat row opens the family group or the family entry
 * screen, depending on the id checkFamily returns.
 */
package com.galleza.shayla.message

import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.FriendListActivity
import com.galleza.shayla.GotoFamilyGroupChatResult
import com.galleza.shayla.IMMessageListNewActivity
import com.galleza.shayla.ImCenter
import com.galleza.shayla.R
import com.galleza.shayla.StrategyStatus
import com.galleza.shayla.action.FAMILY_CONVERSATION_KEY
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.bean.FamilyConversationBean
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.family.FamilyEntryActivity
import com.galleza.shayla.http.ApiUserIntimacyListBean
import com.galleza.shayla.toLogMessage
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.view.ShaylaListEmptyView
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.network.RetrofitManager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.api.IntimacyService
import app.family.chatgroup.ChatGroupApi
import app.main.core.push.center.NotifyPushSender
import app.timeline.convert.MessageConverter
import app.util.ResourceUtil
import app.media.ViewJobBinder
import lib.app.core.service.PresentService
import app.log.Logger
import app.base.android.ui.click.guard.ClickGuard
import app.net.result.ApiResult
import app.net.result.RequestFailure

/**
 * Everything below is an inner or nested member of this fragment, so the holders and listeners
 * reach the fragment's lifecycleScope, adapters and requireContext directly.
 */
class MessageFragment : BaseFragment() {

    /**
     * Only this adapter gets a family row; the intimacy adapter below never uses the family view
     * type.
     */
    internal val chatAdapter = ChatAdapter(true)
    private val intimacyAdapter = ChatAdapter(false)
    /**
     * The order must match tabTitles(): index 0 is the chats tab and index 1 the intimacy tab, and
     * onViewCreated reads pages[0] as the chats page.
     */
    internal val pages = listOf(PMessageTab(), PIntimacyTab())
    /**
     * Set to true on every pull-to-refresh of the chats tab; in this file only setShouldRefreshOf
     * can change it back.
     */
    internal var shouldRefresh = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_message, container, false)

    /**
     * Every page view must be created before the pager adapter is set, because the refresh layout
     * lookup below dereferences pages[0].view with !!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.messageTitleFriends).setOnClickListener(TitleBarClickListener())
        view.findViewById<View>(R.id.notification_hints).apply {
            // The hint bar shows only while notifications are disabled.
            isVisible = !NotifyPushSender.isNotifyEnabled()
            setOnClickListener(NotifyHintsClickListener(this@MessageFragment, view))
        }
        view.findViewById<View>(R.id.notificationHintsClose).setOnClickListener(NotifyHintsDismissListener(view))
        val pager = view.findViewById<ViewPager>(R.id.messageViewPager)
        // Inflates and caches both page views up front; the PageAdapter later gets these same
        // cached views back from create.
        pages.forEach { it.create(pager) }
        pager.adapter = PageAdapter()
        view.findViewById<SmartTabLayout>(R.id.messageTabs).apply {
            setCustomTabView(TabItemFactory)
            setViewPager(pager)
            setOnTabClickListener(PageSelectListener(view))
        }
        // The observer and its status listener are both bound to the chats page, and the
        // observation ends with the view lifecycle.
        val refreshLayout = pages[0].view!!.findViewById<SmartRefreshLayout>(R.id.messagePageRefresh)
        ImCenter.observeConversations(StatusRefreshListener(refreshLayout))
            .observe(viewLifecycleOwner, ConversationsObserver<Any>(this, pages[0].view!!.findViewById(R.id.messagePageEmpty)))
    }

    /**
     * Each resume syncs conversations and re-runs checkFamily; the id it returns is not used here.
     */
    override fun onResume() {
        super.onResume()
        ImCenter.syncConversations(OnResumeStatus)
        lifecycleScope.launch { checkFamily() }
    }

    /**
     * Clearing the cached views makes the next create inflate into the new view hierarchy instead
     * of reusing views from the destroyed one.
     */
    override fun onDestroyView() {
        pages.forEach { it.view = null }
        super.onDestroyView()
    }

    /** The user's family id (-1 for none) as api/chatgroup/my_family gives it, 0 when it can't be had. */
    suspend fun checkFamily(): Int = try {
        // Yields fid when the response carries data, family and fid, and -1 if any of them is
        // null.
        checkSelfFamily(RetrofitManager.service(ChatGroupApi::class.java)).also(CheckSelfFamilyHandler).data?.family?.fid ?: -1
    } catch (e: Exception) {
        // Any exception gives 0, which the family row click treats as "do nothing".
        CheckSelfFamilyErrorHandler(e)
        0
    }

    /**
     * Holds one tab: a cached view with a refreshable list bound to the given adapter, plus a
     * tab-specific refresh action.
     */
    abstract inner class MessagePage(private val adapter: ChatAdapter) {
        var view: View? = null

        /**
         * Returns the cached view when there is one; otherwise it inflates without attaching, so
         * the caller decides where the view is added.
         */
        fun create(container: ViewGroup): View = view ?: layoutInflater.inflate(R.layout.message_page, container, false).also {
            view = it
            it.findViewById<RecyclerView>(R.id.messagePageList).apply {
                layoutManager = LinearLayoutManager(context)
                // Inside apply, a bare adapter would mean RecyclerView.adapter itself, so the
                // page's adapter needs the qualified reference.
                adapter = this@MessagePage.adapter
            }
            it.findViewById<SmartRefreshLayout>(R.id.messagePageRefresh).apply {
                setEnableLoadMore(false)
                // Load-more is off, so pull-to-refresh is this page's only gesture.
                setOnRefreshListener(::refresh)
            }
        }

        abstract fun refresh(layout: RefreshLayout)
    }

    inner class PMessageTab : MessagePage(chatAdapter) {
        override fun refresh(layout: RefreshLayout) {
            // The refresh spinner stops when the sync reports a status, whatever that status is
            // (see OnRefreshStatus).
            shouldRefresh = true
            ImCenter.syncConversations(OnRefreshStatus(layout))
            ConversationRefreshAction.call()
        }
    }

    inner class PIntimacyTab : MessagePage(intimacyAdapter) {
        override fun refresh(layout: RefreshLayout) = refreshList()

        fun refreshList() {
            // A refresh before the page view exists, or after onDestroyView cleared it, is
            // ignored.
            val page = view ?: return
            val refresh = RefreshIntimacyList(page.findViewById(R.id.messagePageRefresh), page.findViewById(R.id.messagePageEmpty))
            // In with, the RefreshIntimacyList is the dispatch receiver and the coroutine's own
            // scope is the extension receiver, so the UI launches inside refresh run as children
            // of this job.
            lifecycleScope.launch { with(refresh) { refresh() } }
        }
    }

    private inner class PageAdapter : PagerAdapter() {
        override fun getCount() = pages.size

        /**
         * Identity works because instantiateItem returns the page view itself as the key object.
         */
        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            pages[position].create(container).also { container.addView(it) }

        /**
         * Removing the view from the pager leaves it cached in its page, so a later
         * instantiateItem re-adds the same view.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }

    /** The chats, or with [familyRow] the family chat first and the user's chats after it. */
    inner class ChatAdapter(private val familyRow: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var conversations: List<ConversationEntity> = emptyList()
        private var family: ConversationEntity? = null

        fun setConversations(list: List<ConversationEntity>) {
            // Only the first entry with the family key is taken as the family; an empty list
            // leaves family null.
            family = list.firstOrNull { it.conversationKey == FAMILY_CONVERSATION_KEY }
            // The filter is by identity, so it drops only that one instance; other entries with
            // the same key stay in the list.
            conversations = list.filter { it !== family }
            notifyDataSetChanged()
        }

        fun setData(list: List<ConversationEntity>) = setConversations(list)

        /**
         * The count covers only the non-family conversations, so an empty non-family list shows no
         * rows, the family row included.
         */
        override fun getItemCount() = conversations.size

        /**
         * With familyRow, position 0 is always the family view type, e.g. counts 3 gives types 1,
         * 0, 0.
         */
        override fun getItemViewType(position: Int) = if (familyRow && position == 0) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == 1) {
                FamilyChatViewHolder(inflater.inflate(R.layout.item_message_conversation, parent, false), this@MessageFragment)
            } else {
                ConversationHolder(inflater.inflate(R.layout.item_message_conversation, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is FamilyChatViewHolder) {
                // The family holder is bound to the stored family entry, or to
                // conversations[position] when the list had no family entry.
                bindFamilyChat(holder, family ?: conversations[position])
            } else {
                (holder as ConversationHolder).bind(conversations[position])
            }
        }
    }

    class FamilyChatViewHolder(itemView: View, val fragment: MessageFragment) : RecyclerView.ViewHolder(itemView) {
        init {
            // A fast repeat click is dropped, and the family lookup runs in the fragment's
            // lifecycleScope.
            itemView.setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener
                val job = fragment.lifecycleScope.launch {
                    val familyId = fragment.checkFamily()
                    // A positive id opens that family's group chat, a negative one (no family)
                    // opens the family entry screen, and 0 (failed lookup) does nothing.
                    if (familyId > 0) {
                        RetrofitManager.request(ChatGroupApi::class.java, { getFamilyGroupInfo(familyId) },
                            GotoFamilyGroupChatResult(v.context, familyId))
                    } else if (familyId < 0) {
                        v.context.startActivity(Intent(v.context, FamilyEntryActivity::class.java))
                    }
                }
                ViewJobBinder.bind(job, v)
            }
        }

        /**
         * With a null conversation the row shows the "no family" name and the "join" prompt;
         * otherwise it shows the family name and the last sender's nick, or an empty string.
         */
        fun updateFamilyChatView(conversation: FamilyConversationBean?, message: GroupChatBean?) {
            itemView.findViewById<TextView>(R.id.conversation_name).text =
                conversation?.name ?: ResourceUtil.getString(R.string.message_family_none)
            // A non-null conversation with a null name still falls back to the "no family" string
            // for the name.
            itemView.findViewById<TextView>(R.id.conversation_content).text = if (conversation == null) {
                ResourceUtil.getString(R.string.message_family_join)
            } else {
                message?.sendUser?.nick.orEmpty()
            }
            // A blank or missing cover leaves the avatar unchanged, so a reused holder keeps its
            // previous image.
            conversation?.cover?.takeIf { it.isNotBlank() }?.let {
                itemView.findViewById<SimpleDraweeView>(R.id.conversation_avatar).setImageURI(it)
            }
        }
    }

    private inner class ConversationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar: SimpleDraweeView = itemView.findViewById(R.id.conversation_avatar)
        private val name: TextView = itemView.findViewById(R.id.conversation_name)
        private val content: TextView = itemView.findViewById(R.id.conversation_content)
        private val time: TextView = itemView.findViewById(R.id.conversation_time)
        private val unread: TextView = itemView.findViewById(R.id.conversation_unread)

        fun bind(conversation: ConversationEntity) {
            // A key that is not a number gives userId 0, which also disables the click below.
            val userId = conversation.conversationKey.toIntOrNull() ?: 0
            val user = UserModelRepositoryGlue.getInstance(userId).getUser()
            // The name falls back to the raw conversation key when no user or no non-blank nick is
            // known.
            name.text = user?.nick?.takeIf { it.isNotBlank() } ?: conversation.conversationKey
            user?.portrait?.takeIf { it.isNotBlank() }?.let { avatar.setImageURI(it) }
            time.text = if (conversation.updateTime > 0) {
                // updateTime is multiplied by 1000 for DateUtils, so it is in seconds, e.g.
                // 1_700_000_000 becomes 1_700_000_000_000 ms; 0 or less shows no time.
                DateUtils.getRelativeTimeSpanString(conversation.updateTime * 1000L)
            } else {
                ""
            }
            unread.visibility = if (conversation.unread > 0) View.VISIBLE else View.GONE
            // A count above 99 shows the "more" string instead of the number, e.g. 100 shows the
            // string and 99 shows "99".
            unread.text = if (conversation.unread > 99) {
                itemView.context.getString(R.string.message_new_unread_more)
            } else {
                conversation.unread.toString()
            }
            // Clearing first stops a reused row from showing the previous conversation's text
            // while the new descriptor loads, or when conversion fails.
            content.text = ""
            val message = conversation.lastMessage.target?.let {
                try {
                    MessageConverter.fromEntity(it)
                } catch (e: Exception) {
                    null
                }
            }
            if (message != null) {
                val key = conversation.conversationKey
                // The tag marks which conversation this holder is showing at the moment the
                // descriptor is requested.
                itemView.tag = key
                lifecycleScope.launch(Dispatchers.Main) {
                    val descriptor = try {
                        message.getDescriptor()
                    } catch (e: Exception) {
                        ""
                    }
                    // If the holder was rebound to another conversation before the descriptor
                    // arrived, the tag no longer matches and the late result is dropped.
                    if (itemView.tag == key) content.text = descriptor
                }
            }
            itemView.setOnClickListener {
                // Opens the chat only for a positive user id.
                if (userId > 0) IMMessageListNewActivity.ActivityLauncher(requireContext(), userId).launch()
            }
        }
    }

    inner class RefreshIntimacyList(
        private val refreshLayout: RefreshLayout,
        private val emptyView: ShaylaListEmptyView
    ) {
        /**
         * Stops the refresh spinner once the request finishes, then shows the empty view when the
         * request gives null or none of the ids maps to a local conversation.
         */
        suspend fun CoroutineScope.refresh() {
            val intimacyList = requestIntimacyList()
            refreshLayout.finishRefresh()

            // A null list (request or mapping failed) is handled the same as an empty result.
            if (intimacyList == null) {
                launch(Dispatchers.Main) {
                    emptyView.visibility = View.VISIBLE
                    intimacyAdapter.setData(emptyList())
                }
                return
            }

            // Ids with no local conversation are skipped, e.g. ids [5, 9] where only 9 exists
            // gives a one-item list.
            val result = mutableListOf<ConversationEntity>()
            intimacyList.forEach {
                ImCenter.getConversation(it)?.run {
                    result.add(this)
                }
            }

            if (result.isEmpty()) {
                launch(Dispatchers.Main) {
                    emptyView.visibility = View.VISIBLE
                    intimacyAdapter.setData(emptyList())
                }
                return
            }

            launch(Dispatchers.Main) {
                // INVISIBLE hides the empty view but keeps its layout space.
                emptyView.visibility = View.INVISIBLE
                intimacyAdapter.setData(result)
            }
        }
    }

    /**
     * Resolves to the user ids from the response as strings, or null when data or its list is
     * missing.
     */
    private suspend fun requestIntimacyList(): List<String>? {
        val mapper = { resp: ApiResult<ApiUserIntimacyListBean> ->
            resp.data()?.list?.map {
                it.userId.toString()
            }
        }

        // The error handler supplies null, so a failed request also resolves to null instead of
        // throwing.
        return RetrofitManager.request(
            IntimacyService::class.java,
            { getIntimacyList() },
            mapper,
            onError = { _: Exception -> null },
            failureClass = RequestFailure::class.java
        ).await()
    }

    /**
     * Swallows every exception it is given.
     */
    object OnPresentError : (Exception) -> Unit {
        override fun invoke(it: Exception) {
            // errors are ignored
        }
    }

    /**
     * Delegates straight to the service's request and returns its result.
     */
    object OnPresentAction {
        suspend operator fun invoke(action: PresentService) = action.request()
    }

    /**
     * Only logs; the status value is not inspected.
     */
    object OnResumeStatus : (StrategyStatus) -> Unit {
        override fun invoke(status: StrategyStatus) {
            Logger.d("refresh from resume.".toLogMessage())
        }
    }

    /**
     * Stops the spinner at once (0 ms delay) for any status, success or not.
     */
    class OnRefreshStatus(private val layout: RefreshLayout) : (StrategyStatus) -> Unit {
        override fun invoke(status: StrategyStatus) {
            layout.finishRefresh(0)
        }
    }

    /**
     * Looks up the pager from the root view on every click and selects the tapped page.
     */
    class PageSelectListener(
        private val view: View
    ) : SmartTabLayout.OnTabClickListener {
        override fun onTabClicked(position: Int) {
            view.findViewById<ViewPager>(R.id.messageViewPager).currentItem = position
        }
    }

    /**
     * Each tab's label comes from tabTitles() at the same index, so positions must stay within its
     * two entries.
     */
    object TabItemFactory : SmartTabLayout.TabProvider {
        override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
            return MessageTabItem(container.context).apply {
                setText(tabTitles()[position])
            }
        }
    }

    /**
     * Every factory it hands out throws from create, so any ViewModel requested through it fails
     * with IllegalStateException.
     */
    object ParentViewModelFactoryProvider : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            return UninitializedViewModelFactory()
        }
    }

    class UninitializedViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            throw IllegalStateException("parentViewModel does not init")
        }
    }

    /**
     * A fast repeat click is dropped; otherwise the friend list is launched from a coroutine on
     * the main thread.
     */
    inner class TitleBarClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) return
            // requireActivity runs when the coroutine starts, so it throws if the fragment is
            // detached by then.
            val job = GlobalScope.launch(Dispatchers.Main) {
                FriendListActivity.Launcher(requireActivity()).launch()
            }
            ViewJobBinder.bind(job, v)
        }
    }
}

/**
 * Order matches pages: chats first, intimacy second.
 */
internal fun tabTitles() = listOf(ResourceUtil.getString(R.string.message_tab_chats), ResourceUtil.getString(R.string.message_tab_intimacy))

/**
 * These accessors expose the fragment's internal state to other code in the module.
 */
internal fun getPagesOf(fragment: MessageFragment) = fragment.pages

internal fun getChatAdapterOf(fragment: MessageFragment) = fragment.chatAdapter

internal fun getShouldRefreshOf(fragment: MessageFragment) = fragment.shouldRefresh

internal fun setShouldRefreshOf(fragment: MessageFragment, value: Boolean) {
    fragment.shouldRefresh = value
}

/**
 * Returns null when the fragment has no view or the current page has not been inflated yet.
 */
internal fun getCurrentRecyclerViewOf(fragment: MessageFragment): RecyclerView? {
    val pager = fragment.view?.findViewById<ViewPager>(R.id.messageViewPager) ?: return null
    return fragment.pages[pager.currentItem].view?.findViewById(R.id.messagePageList)
}
