/*
 * Runs Robolectric tests of the video-date screens against the test server: the price settings,
 * the dating switch, a man dating a woman into a call, deleting evaluation tags, and an incoming
 * call push. Each test builds the home screen, seeds or reads state through `server.link`,
 * `server.calls` and `server.profile`, taps views, and polls with `waitFor` until the screen and
 * the server agree. `datePage` returns the Date tab's page once that page has stopped being
 * replaced. `settle` pumps the main looper so loads still in flight land before a button's state
 * is asserted. `FIRST_SEEDED` is the other user in the evaluation and call tests.
 */
package com.galleza.shayla.jobs

import android.Manifest
import androidx.appcompat.app.AlertDialog
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.login.UserManager
import com.aigestudio.wheelpicker.WheelPicker
import com.galleza.shayla.DateHolderFragment
import com.galleza.shayla.HomeActivity
import com.galleza.shayla.IMVideoLinkOne2OneActivity
import com.galleza.shayla.JobTest
import com.galleza.shayla.R
import com.galleza.shayla.business.push.google.IKFirebaseMsgService
import com.galleza.shayla.link.VideoDateDetailActivity
import com.galleza.shayla.link.VideoDateSelfEvaluateActivity
import com.galleza.shayla.link.VideoDateSettingActivity
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.galleza.shayla.link.viewmodel.VideoDateMainPageViewModel
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.firebase.messaging.RemoteMessage
import androidx.viewpager.widget.ViewPager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class LinkJobsTest : JobTest() {

    @Test
    fun videoDateSettingTakesTheTermsThenSavesANewPrice() {
        val page = datePage(home())
        val me = UserManager.ins().uid
        server.link.setCard(me, "$CDN/date.mp4", "$CDN/date-frame.jpg", "$CDN/date-cover.jpg", 20)
        waitFor("her settings button") { page.requireView().findViewById<View>(R.id.videoDateSetting).isShown }
        tap(page.requireView().findViewById(R.id.videoDateSetting))
        val screen = open<VideoDateSettingActivity>(nextStarted("the video date settings"))

        // The terms text has to be on screen before `videoDateConfirm` is clicked, because that
        // click is what moves on to the price settings.
        waitFor("the dating terms") { screen.text(R.id.videoDateContent)?.contains("约会按分钟计费") == true }
        screen.findViewById<View>(R.id.videoDateConfirm).performClick()
        waitFor("the card's price") { screen.text(R.id.videoDateSettingPrice) == "20金币/分钟" }
        // `settle` runs before the enabled check because both the terms page and the settings page
        // load the card, and a late load could change the button. With the price unchanged, the
        // save button must stay disabled.
        settle()
        assertFalse(screen.findViewById<View>(R.id.videoDateSettingConfirm).isEnabled)

        screen.findViewById<View>(R.id.videoDateSettingPriceLayout).performClick()
        waitFor("the price picker") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.wheelPicker) != null }
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<WheelPicker>(R.id.wheelPicker).setSelectedItemPosition(2, false)
        picker.findViewById<View>(R.id.confirm).performClick()
        waitFor("the new price on screen") { screen.text(R.id.videoDateSettingPrice) == "60金币/分钟" }
        // Only after the price differs from the stored 20 does the save button enable. Its click
        // must then store 60 on the server.
        assertTrue(screen.findViewById<View>(R.id.videoDateSettingConfirm).isEnabled)
        screen.findViewById<View>(R.id.videoDateSettingConfirm).performClick()
        waitFor("the new price on the server") { server.link.price(me) == 60 }
    }

    @Test
    fun aWomanSwitchesHerDatingOnFromHerDatePage() {
        val page = datePage(home())
        val me = UserManager.ins().uid
        // A card is seeded, so the switch turns dating on instead of opening the settings, which
        // is the case the next test covers.
        server.link.setCard(me, "$CDN/date.mp4", "$CDN/date-frame.jpg", "$CDN/date-cover.jpg", 20)
        val prepare = page.requireView().findViewById<TextView>(R.id.videoDatePrepare)
        // The wait needs both the view shown and its start label. The tap must flip the server
        // state and change the label to the pause text.
        waitFor("her date switch") { prepare.isShown && prepare.text == "开始约会" }
        tap(prepare)
        waitFor("dating on, on the server and the switch") { server.link.isDating(me) && prepare.text == "暂停约会" }
    }

    @Test
    fun theDateSwitchBeforeTheSettingsAreFilledOpensThem() {
        val prepare = datePage(home()).requireView().findViewById<View>(R.id.videoDatePrepare)
        waitFor("her date switch") { prepare.isShown }
        clearStarted()
        tap(prepare)
        assertEquals(VideoDateSettingActivity::class.java.name, nextStarted("the video date settings").component!!.className)
        // No card was seeded here, so the tap opens the settings and dating stays off on the
        // server.
        assertFalse(server.link.isDating(UserManager.ins().uid))
    }

    @Test
    fun aManFindsADatingWomanOpensHerDetailAndDatesHerIntoACall() {
        // The woman signs in first, so her uid can be read. Her card (price 40) is set and dating
        // is switched on through the view model. Its error callback throws, so a refusal fails the
        // test instead of being ignored.
        logInByPhone("13900000002")
        val her = UserManager.ins().uid
        server.link.setCard(her, "$CDN/date.mp4", "$CDN/date-frame.jpg", "$CDN/date-cover.jpg", 40)
        VideoDateMainPageViewModel().toggleDate { _, msg -> throw AssertionError(msg) }
        waitFor("her dating on") { server.link.isDating(her) }
        logInByPhone("13900000001")
        val me = UserManager.ins().uid
        // The man's uid is read, then he is logged out. His gender value and 1000 gold are set on
        // the server before `home()` builds the screen again.
        UserManager.ins().logout()
        server.profile.setGender(me, 1)
        server.calls.setGold(me, 1000)
        // Camera and microphone are granted before the list is opened, so starting the call is not
        // held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val list = datePage(home()).requireView().findViewById<RecyclerView>(R.id.videoDateList)
        // Exactly one entry is expected: the one woman who is dating. `lay` then lays out the list
        // so that child 0 exists to be clicked.
        waitFor("her in his date list") { list.adapter!!.itemCount == 1 }
        lay(list)
        list.getChildAt(0).performClick()
        val detail = open<VideoDateDetailActivity>(nextStarted("her date detail"))
        tap(detail.findViewById(R.id.videoDateStartLink))
        val call = nextStarted("the date's call")
        assertEquals(VideoLinkOne2OneActivity::class.java.name, call.component!!.className)
        // The call intent carries her uid in the `other` extra, and the server must record the man
        // as her peer.
        assertEquals(her, call.getIntExtra("other", 0))
        assertEquals(me, server.calls.peerOf(her))
    }

    /** The home screen's Date page: the page that it shows for the signed-in user, once his user has loaded (each load builds it anew). */
    private fun datePage(home: HomeActivity): Fragment {
        home.findViewById<View>(R.id.home_tab_date).performClick()
        // `single()` throws if the home screen holds no `DateHolderFragment`, or more than one.
        val holder = home.supportFragmentManager.fragments.filterIsInstance<DateHolderFragment>().single()
        var page: Fragment? = null
        // Each poll sleeps 300 ms and compares the newest child fragment, by identity, with the
        // one from the poll before. The page is returned only once the same instance has survived
        // one interval. An earlier instance may still be swapped out when the user loads again.
        waitFor("the Date page") {
            val before = page
            Thread.sleep(300)
            page = holder.childFragmentManager.fragments.lastOrNull()
            page != null && page === before
        }
        return page!!
    }

    @Test
    fun dateEvaluationTagsTheUserPicksAreDeleted() {
        home()
        val me = UserManager.ins().uid
        server.link.evaluate(FIRST_SEEDED, me, true, "温柔")
        server.link.evaluate(FIRST_SEEDED + 1, me, true, "温柔")
        server.link.evaluate(FIRST_SEEDED, me, true, "守时")
        server.link.evaluate(FIRST_SEEDED, me, false, "迟到")
        val screen = Robolectric.buildActivity(VideoDateSelfEvaluateActivity::class.java).setup().get()
        // Child 0 of the pager is the page whose chips are counted as the liked tags.
        val tags = screen.findViewById<ViewPager>(R.id.videoDateEvaluateViewPager).getChildAt(0)
            .findViewById<ChipGroup>(R.id.videoDateEvaluateTagLayout)
        waitFor("the liked tags") { tags.childCount == 2 }
        val gentle = tags.getChildAt(0) as Chip
        assertEquals("温柔 x2", gentle.text.toString())

        // Selecting a chip is what makes the delete button visible. The delete then asks for
        // confirmation in an `AlertDialog`, and only its positive button sends the request.
        gentle.performClick()
        waitFor("the delete button") { screen.findViewById<View>(R.id.videoDateEvaluateConfirm).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.videoDateEvaluateConfirm).performClick()
        waitFor("the delete question") { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the tag gone from the server") { server.link.evaluationsOf(me) == 2 }
        waitFor("the tag gone from the page") { tags.childCount == 1 }
    }

    @Test
    fun callPushOpensTheWaitingCallScreen() {
        val me = homeWithIncomingCall(FIRST_SEEDED)
        // The sender and the uid in the payload are both `FIRST_SEEDED`, the caller set up by
        // `homeWithIncomingCall`. That uid must come back as the `other_uid` extra.
        val payload = """{"taskid":"call-1","link":"videocall","sender":$FIRST_SEEDED,"uid":$FIRST_SEEDED}"""
        // The push is handed straight to the messaging service's `onMessageReceived`, with the
        // type, action and payload keys as data.
        IKFirebaseMsgService().onMessageReceived(RemoteMessage(mapOf("type" to "call", "action" to "video.call", "payload" to payload)))
        val intent = nextStarted("the call screen")
        assertEquals(IMVideoLinkOne2OneActivity::class.java.name, intent.component!!.className)
        assertEquals(FIRST_SEEDED, intent.getIntExtra("other_uid", 0))
        val screen = open<IMVideoLinkOne2OneActivity>(intent)
        // Tapping answer on the waiting screen must be recorded on the server for the signed-in
        // user.
        screen.findViewById<View>(R.id.tv_answer).performClick()
        waitFor("the answer to reach the server") { server.calls.answered(me) }
    }

    /** Lets the requests still in flight (the terms page and the settings page both load the card) land. */
    private fun settle() = repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }

    /**
     * Returns null when the view is missing, so a comparison such as `== "60金币/分钟"` is simply
     * false and the wait keeps polling instead of throwing.
     */
    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    private companion object {
        const val FIRST_SEEDED = 100001
        // The base for the card's video, frame and cover URLs that are seeded on the server.
        const val CDN = "http://127.0.0.1/files"
    }
}
