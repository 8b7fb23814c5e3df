package com.galleza.shayla.jobs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.login.UserManager
import com.cynorex.message.repo.ImRepo
import com.galleza.shayla.GroupChatActivity
import com.galleza.shayla.HomeActivity
import com.galleza.shayla.IMMessageListNewActivity
import com.galleza.shayla.JobTest
import com.galleza.shayla.R
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ImJobsTest : JobTest() {



    /** Logs the user in on a device whose chat store is still empty. */
    private fun userId(phone: String): Int {
        logInByPhone(phone)
        val uid = UserManager.ins().uid
        val store = ImRepo.getInstance(app, uid, "2.5.00")
        store.removeAllConversations()
        waitFor("an empty chat store") { store.allConversations.isEmpty() }
        return uid
    }

    private fun text(content: String) = """{"text_content":{"content":"$content"}}"""

    /** [peer] has written to the user of [phone]; that user opens home and the message tab. */
    private fun messageTab(phone: String, peer: Int, message: String): RecyclerView {
        server.im.sendAs(peer, userId(phone), 1, text(message))
        val home: HomeActivity = home(phone)
        home.findViewById<View>(R.id.home_tab_message).performClick()
        val list = home.findViewById<RecyclerView>(R.id.message_new_list)
        waitFor("the chat row") {
            list.childCount > 0 && list.getChildAt(0).findViewById<TextView>(R.id.conversation_content).text.isNotEmpty()
        }
        return list
    }

    /** The user of [phone] opens, from the message tab, the chat that [peer] started. */
    private fun openChat(phone: String, peer: Int): IMMessageListNewActivity {
        clearStarted()
        messageTab(phone, peer, "hello there").getChildAt(0).performClick()
        return open(nextStarted("the chat"))
    }

    @Test
    fun conversationListShowsAnIncomingChatWithItsUnreadCount() {
        val peer = userId("13900000002")
        val row = messageTab("13900000001", peer, "hello there").getChildAt(0)
        assertEquals("hello there", row.findViewById<TextView>(R.id.conversation_content).text.toString())
        assertEquals("1", row.findViewById<TextView>(R.id.conversation_unread).text.toString())
    }

    @Test
    fun oneToOneChatShowsTheMessageAndSendsAReply() {
        val peer = userId("13900000002")
        val me = userId("13900000001")
        val chat = openChat("13900000001", peer)
        val messages = chat.findViewById<RecyclerView>(R.id.messageListContent)
        waitFor("the incoming message") { messages.adapter!!.itemCount > 0 }
        chat.findViewById<EditText>(R.id.messageListText).setText("hi back")
        chat.findViewById<View>(R.id.messageListSubmit).performClick()
        waitFor("the reply on the server") { server.im.between(me, peer).size == 2 }
        assertTrue(server.im.between(me, peer)[1].contains("hi back"))
        waitFor("the reply in the chat") { messages.adapter!!.itemCount >= 2 }
    }

    @Test
    fun liveEventHeldByTheServerReachesItsHandlerOverTheLongConnection() {
        val peer = userId("13900000002")
        home("13900000001")
        val me = UserManager.ins().uid
        server.im.pushLive(me, "s.m", "user.intimacychange", """{"ms":[{"tid":$peer,"content":"closer","count":7}]}""")
        val intimacy = UserModelRepositoryGlue.getCurrent().getRepository().socialRepository.intimacyRepository
        waitFor("the intimacy stored") { intimacy.listByUid(me).any { it.targetId == peer && it.value == 7 } }
    }

    @Test
    fun publicGroupChatShowsTheRoomAndSendsAText() {
        server.im.sendToGroupAs(userId("13900000002"), 1, """{"text_content":{"content":"anyone here?"}}""")
        val home = home("13900000001")
        clearStarted()
        var joined: Boolean? = null
        GroupChatActivity.gotoGroupChat(home) { joined = it }
        val room: GroupChatActivity = open(nextStarted("the group chat"))
        assertEquals(true, joined)
        val messages = room.findViewById<RecyclerView>(R.id.groupChatContent)
        waitFor("the room's message") { messages.adapter!!.itemCount > 0 }
        room.findViewById<EditText>(R.id.groupChatText).setText("hello all")
        room.findViewById<View>(R.id.groupChatSubmit).performClick()
        waitFor("the text on the server") { server.im.groupContents().size == 2 }
        assertTrue(server.im.groupContents()[1].contains("hello all"))
    }

    @Test
    fun chatTextOverTheLimitIsCutTo140CharactersBeforeSending() {
        val peer = userId("13900000002")
        val me = userId("13900000001")
        val chat = openChat("13900000001", peer)
        chat.findViewById<EditText>(R.id.messageListText).setText("x".repeat(150))
        chat.findViewById<View>(R.id.messageListSubmit).performClick()
        waitFor("the text on the server") { server.im.between(me, peer).size == 2 }
        assertTrue(server.im.between(me, peer)[1].contains("\"" + "x".repeat(140) + "\""))
    }
}
