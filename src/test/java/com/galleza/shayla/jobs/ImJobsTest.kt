/*
 * Exercises messaging through real screens and the test server: the conversation list, one-to-one
 * chats opened from the message tab or a profile, voice, free-text quotas, the public group chat
 * and its member list, gifts, chat settings, and the long connection's live events and channel
 * subscriptions. userId is where each account enters a test: it signs in and empties the local
 * chat store, so what a screen shows comes from the server. messageTab, and openChat through it,
 * first have the peer send a message. So server.im.between counts start at one, and a reply sits
 * at index 1 unless the test sent more before. Row 0 of the message list is the family row, so a
 * one-to-one chat is row 1.
 */
package com.galleza.shayla.jobs

import android.Manifest
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.login.UserManager
import com.cynorex.message.repo.ImRepo
import com.galleza.shayla.GiftResourceManager
import com.galleza.shayla.GroupChatActivity
import com.galleza.shayla.GroupChatMemberFragment
import com.galleza.shayla.view.GroupChatMemberListDialog
import androidx.viewpager.widget.ViewPager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.TimeUnit
import com.galleza.shayla.FriendListActivity
import com.galleza.shayla.HomeActivity
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.galleza.shayla.IMMessageListNewActivity
import com.galleza.shayla.IMMessageListActivity
import com.galleza.shayla.view.MessageActionDialog
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.JobTest
import com.galleza.shayla.UserEntityInit
import com.galleza.shayla.R
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.IMMessageSettingActivity
import com.galleza.shayla.ImCenter
import com.galleza.shayla.view.IMGiftWallView
import com.galleza.shayla.dialog.UserInfoCardDialog
import com.live.conn.core.ConnectionListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import subscribe.Subscriber
import subscribe.event.SubscribeResultEvent

class ImJobsTest : JobTest() {



    /** Logs the user in on a device whose chat store is still empty. */
    private fun userId(phone: String): Int {
        logInByPhone(phone)
        val uid = UserManager.ins().uid
        // The store is looked up by app, uid and a version string.
        val store = ImRepo.getInstance(app, uid, "2.5.00")
        store.removeAllConversations()
        // Waits until the removal shows in the store before going on.
        waitFor("an empty chat store") { store.allConversations.isEmpty() }
        return uid
    }

    /**
     * The content goes into the JSON as is, so it must hold no quote or backslash.
     */
    private fun text(content: String) = """{"text_content":{"content":"$content"}}"""

    /** [peer] has written to the user of [phone]; that user opens home and the message tab. */
    private fun messageTab(phone: String, peer: Int, message: String): RecyclerView {
        // The peer's message goes out before home opens, so the tab loads with the row.
        // userId(phone) signs that account in again and empties its store.
        server.im.sendAs(peer, userId(phone), 1, text(message))
        val home: HomeActivity = home(phone)
        home.findViewById<View>(R.id.home_tab_message).performClick()
        val list = home.findViewById<RecyclerView>(R.id.messagePageList)
        waitFor("the chat row") {
            // Needs a second row whose preview is filled in; row 0 is the family's.
            list.childCount > 1 && list.getChildAt(1).findViewById<TextView>(R.id.conversation_content).text.isNotEmpty()
        }
        return list
    }

    /** The user of [phone] opens, from the message tab, the chat that [peer] started (row 0 is the family's). */
    private fun openChat(phone: String, peer: Int): IMMessageListNewActivity {
        clearStarted()
        messageTab(phone, peer, "hello there").getChildAt(1).performClick()
        return open(nextStarted("the chat"))
    }

    @Test
    fun conversationListShowsAnIncomingChatWithItsUnreadCount() {
        val peer = userId("13900000002")
        val row = messageTab("13900000001", peer, "hello there").getChildAt(1)
        // The row previews the text and counts 1 unread message.
        assertEquals("hello there", row.findViewById<TextView>(R.id.conversation_content).text.toString())
        waitFor("the unread count") { row.findViewById<TextView>(R.id.conversation_unread).text.toString() == "1" }
    }

    @Test
    fun messageTabsTitleBarOpensTheFriendListWhoseFriendsTabListsAnAcceptedFriend() {
        val friend = befriend("13900000011", "13900000012")
        val home = home("13900000011")
        home.findViewById<View>(R.id.home_tab_message).performClick()
        clearStarted()
        tap(home.findViewById(R.id.messageTitleFriends))
        val friends: FriendListActivity = open(nextStarted("the friend list"))
        // Tab 1 is the friends tab; its label shows the friend count.
        val tab = friends.findViewById<SmartTabLayout>(R.id.friendListPagerTabs).getTabAt(1)
        waitFor("the friend count on the friends tab") { tab.findViewById<TextView>(R.id.text1).text.toString() == "1" }
        tap(tab)
        val pager = friends.findViewById<ViewPager>(R.id.friendListViewPager)
        // Takes page 1's own list. lay runs on each poll so the row can appear.
        val list = (pager.adapter as FragmentPagerItemAdapter).getPage(1).requireView().findViewById<RecyclerView>(R.id.friendListRecyclerView)
        waitFor("the friend on the friends tab") {
            lay(list)
            list.getChildAt(0)?.findViewById<TextView>(R.id.personal_id)?.text?.toString() == "ID: $friend"
        }
    }

    @Test
    fun oneToOneChatShowsTheMessageAndSendsAReply() {
        val peer = userId("13900000002")
        val me = userId("13900000001")
        // This message, plus the "hello there" that openChat sends, makes 2 unread messages.
        server.im.sendAs(peer, me, 1, text("are you there?"))
        val chat = openChat("13900000001", peer)
        val messages = chat.findViewById<RecyclerView>(R.id.messageListContent)
        waitFor("both unread messages") { messages.adapter!!.itemCount == 2 }
        chat.findViewById<EditText>(R.id.messageListText).setText("hi back")
        chat.findViewById<View>(R.id.messageListSubmit).performClick()
        // Two messages from the peer, then the reply as the third, at index 2.
        waitFor("the reply on the server") { server.im.between(me, peer).size == 3 }
        assertTrue(server.im.between(me, peer)[2].contains("hi back"))
        waitFor("the reply in the chat") { messages.adapter!!.itemCount >= 3 }
        val emoji = chat.findViewById<View>(R.id.messageListEmoji)
        tap(emoji)
        waitFor("the emoji panel open") { emoji.isSelected }
        tap(chat.findViewById(R.id.messageListBack))
        waitFor("the chat left") { chat.isFinishing }
    }

    @Test
    fun voiceHeldInTheChatIsSentThoughTheFingerShiftsALittle() {
        // Audio permission is granted so that holding the button can record.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val peer = userId("13900000002")
        val me = userId("13900000001")
        val voice = openChat("13900000001", peer).findViewById<View>(R.id.messageListVoice)
        val t = SystemClock.uptimeMillis()
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // The finger shifts 2 px up while held, and the press still counts.
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10f, 8f, 0))
        // Both real time and the shadow clock move 1.5 s, so the press counts as held whichever
        // clock the app reads; the up event is stamped t+1600.
        Thread.sleep(1500)
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500))
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 10f, 8f, 0))
        // "hello there" plus the voice message makes 2.
        waitFor("the voice message on the server") { server.im.between(me, peer).size == 2 }
    }

    @Test
    fun aMansNewUserPackageCountsDownHisFreeTextsAsHeSends() {
        val peer = userId("13900000002")
        UserManager.ins().logout() // so his login sets up his own user store
        // userId signs him in, and his uid then gets gender 1 on the server.
        server.profile.setGender(userId("13900000001"), 1)
        home("13900000001").findViewById<View>(R.id.home_tab_mine).performClick() // the Me page loads him
        waitFor("him stored as a man") { UserEntityInit.getUserEntity()?.gender == 1 }
        val chat = openChat("13900000001", peer)
        val input = chat.findViewById<EditText>(R.id.messageListText)
        val free = chat.getString(R.string.free_msg)
        // The hint is the free label followed by *3; one send brings it to *2.
        waitFor("three free texts") { input.hint?.toString() == "$free*3" }
        input.setText("hi back")
        chat.findViewById<View>(R.id.messageListSubmit).performClick()
        waitFor("two free texts left") { input.hint?.toString() == "$free*2" }
    }

    @Test
    fun peersAvatarInTheChatOpensHisCard() {
        val peer = userId("13900000002")
        server.profile.setDescription(peer, "I like tea")
        val avatar = openChat("13900000001", peer).findViewById<View>(R.id.friend_icon)
        // The avatar gets its click listener only once his data is loaded, so the tap waits for
        // it.
        waitFor("his avatar") { avatar.hasOnClickListeners() }
        tap(avatar)
        var card: UserInfoCardDialog? = null
        waitFor("his card") { card = ShadowDialog.getShownDialogs().filterIsInstance<UserInfoCardDialog>().firstOrNull(); card != null }
        waitFor("his bio") { card!!.findViewById<TextView>(R.id.tv_bio).text.toString() == "I like tea" }
        tap(card!!.findViewById(R.id.tv_video))
        // Tapping video should close the card.
        waitFor("his card closed for the video call") { !card!!.isShowing }
    }

    /** [peer] has written to the user of 13900000001, who opens the chat from [peer]'s profile. */
    private fun chatFromProfile(peer: Int): IMMessageListActivity {
        server.im.sendAs(peer, userId("13900000001"), 1, text("hello there"))
        // The profile is started from home with the peer's uid; its message button then opens
        // IMMessageListActivity.
        UserInfoActivity.Builder(home("13900000001"), peer).start()
        val profile = open<UserInfoActivity>(nextStarted("his profile"))
        tap(profile.findViewById(R.id.userInfoMsg))
        return open(nextStarted("the chat"))
    }

    @Test
    fun chatFromAProfileOpensHisProfileByNameAndItsMenuClearsTheHistory() {
        val peer = userId("13900000002")
        val chat = chatFromProfile(peer)
        val messages = chat.findViewById<RecyclerView>(R.id.messageListContent)
        waitFor("his message") { messages.adapter!!.itemCount > 0 }
        tap(chat.findViewById(R.id.messageListName))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the profile opens once the keyboard is down
        // The profile intent carries the peer's uid as user_id.
        assertEquals(peer, nextStarted("his profile again").getIntExtra("user_id", 0))
        tap(chat.findViewById(R.id.message_list_more))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(dialogRow(chat.getString(R.string.message_more_clear)))
        // The confirm label comes from another module's resources.
        tap(dialogRow(chat.getString(com.quavatro.meelivevideo.R.string.confirm)))
        waitFor("the chat cleared") { messages.adapter!!.itemCount == 0 }
        waitFor("the history cleared on the server") { server.im.clearedFor(UserManager.ins().uid, peer) }
    }

    @Test
    fun messageLongPressedInTheChatIsDeletedByItsDeleteAction() {
        val peer = userId("13900000002")
        val chat = chatFromProfile(peer)
        val messages = chat.findViewById<RecyclerView>(R.id.messageListContent)
        // lay runs on each poll so the first message row exists.
        waitFor("his message") { lay(messages); messages.childCount > 0 }
        // The long press goes on the message content view inside the row.
        messages.getChildAt(0).findViewById<View>(R.id.message_item_content).performLongClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        var delete: View? = null
        waitFor("the delete action") {
            delete = (chat.supportFragmentManager.findFragmentByTag(MessageActionDialog::class.java.name) as? MessageActionDialog)
                ?.view?.findViewById(R.id.action_item_delete)
            delete != null
        }
        tap(delete!!)
        // Deleting his only message shows on the server as the chat between them being cleared.
        waitFor("the message deleted on the server") { server.im.clearedFor(UserManager.ins().uid, peer) }
        waitFor("the message gone from the chat") { messages.adapter!!.itemCount == 0 }
    }

    @Test
    fun liveEventHeldByTheServerReachesItsHandlerOverTheLongConnection() {
        val peer = userId("13900000002")
        home("13900000001")
        val me = UserManager.ins().uid
        // Pushes a live event with tid = peer and count 7; the handler should store an intimacy
        // entry of value 7 for the peer.
        server.im.pushLive(me, "s.m", "user.intimacychange", """{"ms":[{"tid":$peer,"content":"closer","count":7}]}""")
        val intimacy = UserModelRepositoryGlue.getCurrent().getRepository().socialRepository.intimacyRepository
        waitFor("the intimacy stored") { intimacy.listByUid(me).any { it.targetId == peer && it.value == 7 } }
    }

    @Test
    fun publicGroupChatShowsTheRoomAndSendsAText() {
        // Posted to group 1 before anyone opens the room, so it becomes the first of
        // groupContents.
        server.im.sendToGroupAs(userId("13900000002"), 1, """{"text_content":{"content":"anyone here?"}}""")
        val home = home("13900000001")
        clearStarted()
        var joined: Boolean? = null
        GroupChatActivity.gotoGroupChat(home) { joined = it }
        val room: GroupChatActivity = open(nextStarted("the group chat"))
        // The callback reports whether the user joined, and the test expects true.
        assertEquals(true, joined)
        val messages = room.findViewById<RecyclerView>(R.id.groupChatContent)
        waitFor("the room's message") { messages.adapter!!.itemCount > 0 }
        tap(room.findViewById(R.id.groupChatSubmit)) // nothing typed yet: nothing is sent
        ShadowLooper.idleMainLooper() // the tap's send runs before anything is typed
        room.findViewById<EditText>(R.id.groupChatText).setText("hello all")
        room.findViewById<View>(R.id.groupChatSubmit).performClick()
        // The earlier message plus this one makes 2, so the new text is at index 1.
        waitFor("the text on the server") { server.im.groupContents().size == 2 }
        assertTrue(server.im.groupContents()[1].contains("hello all"))
    }

    @Test
    fun publicGroupChatShowsAnotherMembersTextWhileOpen() {
        val member = userId("13900000002")
        val home = home("13900000001")
        clearStarted()
        GroupChatActivity.gotoGroupChat(home) { }
        val room: GroupChatActivity = open(nextStarted("the group chat"))
        // Waits until the user is in room "1" before the member posts, so the text arrives while
        // the chat is open.
        waitFor("me in the room") { UserManager.ins().uid in server.im.groupRoom("1") }
        server.im.sendToGroupAs(member, 1, text("anyone here?"))
        val messages = room.findViewById<RecyclerView>(R.id.groupChatContent)
        // Searches the view tree recursively for a TextView containing the text.
        fun shows(view: View): Boolean = view is TextView && view.text.contains("anyone here?")
                || view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it)) }
        waitFor("his text in the open chat") { lay(messages); shows(messages) }
    }

    @Test
    fun publicGroupChatMemberListShowsTheRoomsWomenAndMenApart() {
        // Fixed uids for a woman and a man, given their genders on the server.
        val (woman, man) = 100002 to 100003
        server.profile.setGender(woman, 0)
        server.profile.setGender(man, 1)
        // Each sends to the group, so each is counted in the room.
        server.im.sendToGroupAs(woman, 1, """{"text_content":{"content":"hi"}}""")
        server.im.sendToGroupAs(man, 1, """{"text_content":{"content":"hey"}}""")
        val home = home("13900000001")
        clearStarted()
        GroupChatActivity.gotoGroupChat(home) { }
        val room: GroupChatActivity = open(nextStarted("the group chat"))
        tap(room.findViewById(R.id.groupChatMember))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the list opens once the keyboard is down
        // single() fails if there is no member dialog or more than one.
        val dialog = room.supportFragmentManager.fragments.filterIsInstance<GroupChatMemberListDialog>().single()
        /** The names that the tab lists: 0 the women's, 1 the men's. */
        fun names(tab: Int): List<String> {
            lay(dialog.requireView().findViewById<ViewPager>(R.id.groupChatMemberViewPager))
            val page = dialog.childFragmentManager.fragments.filterIsInstance<GroupChatMemberFragment>()
                .firstOrNull { it.requireArguments().getInt("gender") == tab }
            val list = page?.view?.findViewById<RecyclerView>(R.id.groupChatRecyclerview) ?: return emptyList()
            lay(list)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.groupChatName).text.toString() }
        }
        val (her, him) = server.profile.nick(woman) to server.profile.nick(man)
        waitFor("her on the women's tab") { names(0).contains(her) }
        // Once she is shown on tab 0, the man must not be on it; tab 1 is checked the same way in
        // reverse.
        assertTrue(him !in names(0))
        waitFor("him on the men's tab") { names(1).contains(him) }
        assertTrue(her !in names(1))
    }

    @Test
    fun chatTextOverTheLimitIsCutTo140CharactersBeforeSending() {
        val peer = userId("13900000002")
        val me = userId("13900000001")
        val chat = openChat("13900000001", peer)
        chat.findViewById<EditText>(R.id.messageListText).setText("x".repeat(150))
        chat.findViewById<View>(R.id.messageListSubmit).performClick()
        waitFor("the text on the server") { server.im.between(me, peer).size == 2 }
        // 150 characters typed, 140 sent: the quoted run of x's must be exactly 140 long.
        assertTrue(server.im.between(me, peer)[1].contains("\"" + "x".repeat(140) + "\""))
    }

    @Test
    fun giftSentFromTheChatIsPaidAndLandsOnThePeersWallOrIsRefusedForTooLittleGold() {
        val peer = userId("13900000002")
        val me = userId("13900000001")
        // 5 gold is too little for the gift, so the first send is refused.
        server.home().setGold(me, 5)
        val row = messageTab("13900000001", peer, "hello there").getChildAt(1)
        // The gift catalogue loads before the chat opens, so the wall has gifts to send.
        waitFor("the gift catalogue") { GiftResourceManager.allGifts().isNotEmpty() }
        clearStarted()
        row.performClick()
        val chat = open<IMMessageListNewActivity>(nextStarted("the chat"))
        chat.findViewById<View>(R.id.messageListGift).performClick()
        val wall = chat.findViewById<IMGiftWallView>(R.id.messageListGiftWallView)
        waitFor("the gift wall") { wall.visibility == View.VISIBLE }
        tap(wall.findViewById(R.id.giftWallSend))
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "金币不足" }
        server.home().setGold(me, 25)
        tap(wall.findViewById(R.id.giftWallSend))
        waitFor("the gift on the server") { server.profile.received(peer, 1) == 1 }
        // Worked numbers: 25 gold before and 15 after, so the gift costs 10.
        assertEquals(15, server.home().gold(me))
        // The gift message follows "hello there", at index 1.
        assertTrue(server.im.between(me, peer)[1].contains("\"gift_name\":\"Rose\""))
    }

    /** Opens, from the chat with [peer], its settings and their menu; gives the menu's list. */
    private fun settingsMenu(phone: String, peer: Int, isFriend: Boolean): Pair<IMMessageSettingActivity, RecyclerView> {
        val chat = openChat(phone, peer)
        clearStarted()
        IMMessageSettingActivity.start(chat, peer)
        val settings: IMMessageSettingActivity = open(nextStarted("the chat settings"))
        // The menu's items depend on the friend state, so it opens only once the view model's
        // state matches.
        waitFor("the friend state") { settings.viewModel.friendModel.value == isFriend }
        settings.findViewById<View>(R.id.message_setting_title).findViewById<View>(R.id.right_icon).performClick()
        waitFor("the menu") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.item_recyclerview) != null }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.item_recyclerview)
        // Exact 1080 specs give the menu's RecyclerView a size, so
        // findViewHolderForAdapterPosition finds its rows.
        val exactly = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
        list.measure(exactly, exactly)
        list.layout(0, 0, 1080, 1080)
        return settings to list
    }

    @Test
    fun chatSettingsBlockAFriendOnTheServerAndDropTheChat() {
        val peer = befriend("13900000001", "13900000002", ::userId)
        val (settings, menu) = settingsMenu("13900000001", peer, true)
        // A friend's menu has 3 items, and position 1 is taken as the block item.
        assertEquals(3, menu.adapter!!.itemCount)
        menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor("the block warning") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_confirm) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        // The server's block list for the user is exactly the peer.
        waitFor("the block on the server") { server.account.blocked(UserManager.ins().uid) == listOf(peer) }
        waitFor("the settings closed") { settings.isFinishing }
        // Blocking also drops the local conversation, so ImCenter no longer has it.
        waitFor("the chat dropped") { ImCenter.getConversation(peer.toString()) == null }
    }

    @Test
    fun chatSettingsOfferOnlyReportToANonFriend() {
        val peer = userId("13900000002")
        val (_, menu) = settingsMenu("13900000001", peer, false)
        // A non-friend gets a single item, which must be report.
        assertEquals(1, menu.adapter!!.itemCount)
        assertEquals(app.getString(R.string.message_setting_report),
            menu.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.txt_title).text.toString())
    }

    @Test
    fun longConnectionSubscribesToALiveChannelAndUnsubscribes() {
        home("13900000001")
        val me = UserManager.ins().uid
        val results = mutableListOf<SubscribeResultEvent>()
        // Collects subscription results from the current connection; currentConnection must be
        // non-null once home has opened.
        Subscriber.currentConnection()!!.addListener(object : ConnectionListener {
            override fun onUserEvent(evt: Any) {
                if (evt is SubscribeResultEvent) results += evt
            }
        })
        val subscriber = Subscriber("live-7")
        subscriber.subscribe()
        // Subscribing once yields exactly one answer, and it must be a success.
        waitFor("the subscription answered") { results.size == 1 }
        assertTrue(results[0].success)
        // The server lists only this user on the channel; unsubscribing empties that list.
        assertEquals(setOf(me), server.im.subscribers("live-7"))
        subscriber.unsubscribe()
        waitFor("the unsubscription on the server") { server.im.subscribers("live-7").isEmpty() }
    }
}
