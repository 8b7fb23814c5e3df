/*
 * Drives one-to-one calls through real screens against the server's call state. Tests set gold and
 * permissions, start a call from a recommend card, a profile sheet or an incoming ring, then check
 * both the screen and server.calls. In peerOf, 0 means the user is in no call. callButton is
 * shared state: homeWithCallButton stores the video button of the first recommend card, and later
 * taps use it. Call activities built with buildActivity are taken through pause, stop and destroy
 * by hand, after which the tests poll until the server clears her peer.
 */
package com.galleza.shayla.jobs

import android.Manifest
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.login.UserManager
import app.main.common.network.event.NetworkStateEvent
import de.greenrobot.event.EventBus
import com.galleza.shayla.page.ChargeActivity
import com.galleza.shayla.IMMessageListActivity
import com.galleza.shayla.IMMessageListNewActivity
import com.galleza.shayla.IMVideoLinkOne2OneActivity
import com.galleza.shayla.JobTest
import com.galleza.shayla.R
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.LinkOne2OneActivity
import com.galleza.shayla.link.UserBeautySettingActivity
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.galleza.shayla.recommend.RecommendFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

class CallJobsTest : JobTest() {

    @Test
    fun directVideoCallRingsHerLinksOnHerAnswerAndMyHangUpEndsItForBoth() {
        // Grants camera and microphone, sets my gold and stores a recommend card's video button.
        val me = homeWithCallButton(gold = 1000)
        tap(callButton!!)
        val intent = nextStarted("the call screen")
        assertEquals(IMVideoLinkOne2OneActivity::class.java.name, intent.component!!.className)
        // The callee comes from the started intent, and the server must pair me with her.
        val her = intent.getIntExtra("other_uid", 0)
        assertEquals(her, server.calls.peerOf(me))
        val controller = Robolectric.buildActivity(IMVideoLinkOne2OneActivity::class.java, intent).setup()
        val screen = controller.get()
        val hangUp = screen.findViewById<View>(R.id.link_hangup)
        // Hang up stays hidden while the call is only ringing.
        assertEquals(View.GONE, hangUp.visibility)

        // The server answers as her, accepting the call.
        server.calls.respondAs(her, true)
        waitFor("the linked call") { hangUp.visibility == View.VISIBLE }
        // Once linked, the reject button is hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_reject).visibility)
        tap(hangUp)
        // Hang up asks for confirmation through a dialog row with the leave-room text.
        tap(dialogRow(app.getString(R.string.sure_leave_room_tips)))
        waitFor("the screen to close") { screen.isFinishing }
        // The activity is torn down by hand, then the server is polled until she has no peer.
        controller.pause().stop().destroy()
        waitFor("the call's end for her") { server.calls.peerOf(her) == 0 }
    }

    @Test
    fun directVideoCallIsRefusedWithoutCoinsOrWhenTheUserIsBusy() {
        val me = homeWithCallButton(gold = 0)
        tap(callButton!!)
        // With 0 gold, the tap opens the charge screen and no call is placed.
        assertEquals(ChargeActivity::class.java.name, nextStarted("the charge screen").component!!.className)
        assertEquals(0, server.calls.peerOf(me))

        // Gives gold to me and to a second seeded user. That user then dials FIRST_SEEDED, and
        // dial must return 0.
        server.calls.setGold(me, 1000)
        server.calls.setGold(FIRST_SEEDED + 1, 1000)
        assertEquals(0, server.calls.dial(FIRST_SEEDED + 1, FIRST_SEEDED))
        // Runs two seconds of main looper work before the second tap.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        tap(callButton!!)
        // This time the tap opens a chat instead of a call, and still no call is placed for me.
        assertEquals(IMMessageListNewActivity::class.java.name, nextStarted("the chat with the busy man").component!!.className)
        assertEquals(0, server.calls.peerOf(me))
    }

    @Test
    fun callFromAProfileListsHerPriceAndThePickRingsHer() {
        val me = profileCallSheet()
        val video = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.action_item_video)
        // The video row must show her per-minute rate; the row text is the failure message.
        assertTrue(video.text.toString(), video.text.contains("60金币/分钟"))
        tap(video)
        assertEquals(VideoLinkOne2OneActivity::class.java.name, nextStarted("the call screen").component!!.className)
        // Picking video starts the call screen and pairs me with FIRST_SEEDED on the server.
        assertEquals(FIRST_SEEDED, server.calls.peerOf(me))
    }

    @Test
    fun voiceCallFromAProfileLinksOnHerAnswerAndMyHangUpEndsItForHer() {
        profileCallSheet()
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.action_item_audio))
        val intent = nextStarted("the voice call screen")
        assertEquals(LinkOne2OneActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(LinkOne2OneActivity::class.java, intent).setup()
        val screen = controller.get()
        // She accepts. The clock turns to mm:ss once the call is linked.
        server.calls.respondAs(FIRST_SEEDED, true)
        val clock = screen.findViewById<TextView>(R.id.linkOne2OneTime)
        waitFor("the running clock") { clock.text.matches(Regex("\\d\\d:\\d\\d")) }
        // Floating the call opens her chat, with her uid in the id extra.
        tap(screen.findViewById(R.id.toFloating))
        val chat = nextStarted("her chat")
        assertEquals(IMMessageListActivity::class.java.name to FIRST_SEEDED, chat.component!!.className to chat.getIntExtra("id", 0))
        // After the call screen is torn down, tapping the floating linking view must start the
        // call screen again.
        controller.pause().stop().destroy()
        tap(LinkAlertManager.instance.linkingView)
        val back = Robolectric.buildActivity(LinkOne2OneActivity::class.java, nextStarted("the call again")).setup()
        // Hanging up from the reopened screen must close it and end the call for her on the
        // server.
        tap(back.get().findViewById(R.id.linkOne2OneHangUp))
        waitFor("the screen to close") { back.get().isFinishing }
        back.pause().stop().destroy()
        waitFor("the call's end for her") { server.calls.peerOf(FIRST_SEEDED) == 0 }
    }

    @Test
    fun incomingVideoCallRingsAndIsAnswered() {
        val me = homeWithIncomingCall(FIRST_SEEDED)
        // The incoming call screen is expected as the next started intent right after the
        // network-back event is posted.
        reconnectNetwork()
        val intent = nextStarted("the incoming call screen")
        assertEquals(VideoLinkOne2OneActivity::class.java.name, intent.component!!.className)
        // The caller's uid arrives in the other extra.
        assertEquals(FIRST_SEEDED, intent.getIntExtra("other", 0))
        val controller = Robolectric.buildActivity(VideoLinkOne2OneActivity::class.java, intent).setup()
        val screen = controller.get()
        screen.findViewById<View>(R.id.link_answer).performClick()
        // The answer must be recorded for me on the server; after that, her entering the room must
        // return 0.
        waitFor("the answer to reach the server") { server.calls.answered(me) }
        assertEquals(0, server.calls.enterRoom(FIRST_SEEDED))
        val clock = screen.findViewById<TextView>(R.id.link_linking_message)
        // The linking message turns into an mm:ss clock once the call connects.
        waitFor("the connected call") { clock.text.matches(Regex("\\d\\d:\\d\\d")) }
        controller.pause().stop().destroy()
    }

    @Test
    fun beautySettingIsSavedOnTheServer() {
        val home = home()
        val me = UserManager.ins().uid
        UserBeautySettingActivity.launch(home)
        val screen = open<UserBeautySettingActivity>(nextStarted("the beauty screen"))
        val levels = screen.findViewById<RecyclerView>(R.id.horizontalRecyclerView)
        // Levels load asynchronously; the panel is opened only after the adapter has items.
        waitFor("the beauty levels") { (levels.adapter?.itemCount ?: 0) > 0 }
        screen.findViewById<View>(R.id.tvSettingBeauty).performClick()
        waitFor("the beauty panel") { levels.childCount > 2 }
        // Tapping the third item selects level 3, which puts the white slider at 30.
        levels.getChildAt(2).findViewById<View>(R.id.tvFaceLevel).performClick()
        waitFor("level 3 on the sliders") { screen.findViewById<SeekBar>(R.id.whiteSeekBar).progress == 30 }
        // Leaving the screen is followed by the server holding level 3 for me.
        screen.onBackPressed()
        waitFor("the saved beauty level") { server.calls.beautyLevel(me) == 3 }
    }

    /** What the app's network watcher posts when the connection comes back. */
    private fun reconnectNetwork() = EventBus.getDefault().post(NetworkStateEvent(true))

    /**
     * Set by homeWithCallButton and tapped by the two direct-call tests; null until a recommend
     * card's button is found.
     */
    private var callButton: View? = null

    /**
     * Searches the fragment tree for RecommendFragment, then polls its view for a card's video
     * button, since the view fills only after the list loads. Clears the record so the first tap's
     * intent is the next one, and returns my uid.
     */
    private fun homeWithCallButton(gold: Int): Int {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val home = home()
        val me = UserManager.ins().uid
        server.calls.setGold(me, gold)
        val fragment = findFragment(home.supportFragmentManager) { it is RecommendFragment }!!
        waitFor("a recommended user") {
            callButton = fragment.view?.let { firstWithId(it, R.id.recommend_link_video) }; callButton != null
        }
        clearStarted()
        return me
    }

    /** Her profile's call sheet, opened with the microphone and camera allowed and 1000 gold; returns my uid. */
    private fun profileCallSheet(): Int {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val home = home()
        val me = UserManager.ins().uid
        server.calls.setGold(me, 1000)
        UserInfoActivity.Builder(home, FIRST_SEEDED).start()
        val profile = open<UserInfoActivity>(nextStarted("the profile"))
        clearStarted()
        tap(profile.findViewById(R.id.userInfoLink))
        // The sheet counts as open once the latest dialog holds the video row.
        waitFor("the call sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.action_item_video) != null }
        return me
    }

    /**
     * Depth-first over each manager's fragments and then their child managers, returning the first
     * match, so a fragment nested in a child manager is found too.
     */
    private fun findFragment(fm: FragmentManager, test: (Fragment) -> Boolean): Fragment? {
        for (f in fm.fragments) {
            if (test(f)) return f
            findFragment(f.childFragmentManager, test)?.let { return it }
        }
        return null
    }

    /**
     * Depth-first over the view tree, checking each view before its children and returning the
     * first view with the id.
     */
    private fun firstWithId(view: View, id: Int): View? {
        if (view.id == id) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) firstWithId(view.getChildAt(i), id)?.let { return it }
        return null
    }

    private companion object {
        /**
         * The first seeded user; FIRST_SEEDED + 1 serves as a second one.
         */
        const val FIRST_SEEDED = 100001
    }
}
