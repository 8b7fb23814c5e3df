/*
 * Runs Robolectric tests of matching: quick match started by swiping the camera tab, the gender
 * filter's daily free use and gold price, anonymous video match from Discover, the beauty sheet's
 * sticker and whitening choices, and parsing a match result. `cameraTab` grants camera and
 * microphone and opens the link tab. `swipeToQuickMatch` feeds a leftward drag to the tab's touch
 * view and opens the quick match screen it starts. `touchUp` sends a lone ACTION_UP to views that
 * are driven by raw touch. `PARTNER` is the uid that joins or waits as the other side.
 */
package com.galleza.shayla.jobs

import android.Manifest
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import app.sdk.core.stat.track.Tracker
import androidx.recyclerview.widget.RecyclerView
import app.match.store.MatchPrefs
import com.galleza.shayla.link.beautyres.BeautyStickerResManager
import com.galleza.shayla.linkshayla.BeautySettingDialog
import app.login.UserManager
import com.galleza.shayla.JobTest
import com.galleza.shayla.R
import com.galleza.shayla.discover.DiscoverFragment
import com.galleza.shayla.link.LinkMatchActivity
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.galleza.shayla.link.VideoLoveLinkOne2OneActivity
import com.galleza.shayla.linkshayla.match.LinkFragment
import com.galleza.shayla.linkshayla.match.QuickMatchActivity
import com.galleza.shayla.linkshayla.room.LeftAndRightTouchView
import com.galleza.shayla.link.model.LinkDispatcher
import com.galleza.shayla.link.model.QuickMatchResultMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class MatchJobsTest : JobTest() {

    @Test
    fun quickMatchFromTheCameraTabPairsTwoSeekersInAVideoRoom() {
        val link = cameraTab()
        // The wait for the free flag comes first, as in the filter test, so the swipe happens
        // after the tab has loaded.
        waitFor("today's free filter flag") { link.requireView().findViewById<View>(R.id.free_flag).visibility == View.VISIBLE }
        val screen = swipeToQuickMatch(link)
        val me = UserManager.ins().uid
        waitFor("the match request to reach the server") { server.match.waitingFor(me) == 3 }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.matching_svga).visibility)

        assertEquals(0, server.match.join(PARTNER, "", 3))
        // Once the partner has joined, the result container appears, and both users must be in the
        // same room.
        waitFor("the partner on the match screen") { screen.findViewById<View>(R.id.match_result_container).visibility == View.VISIBLE }
        assertEquals(server.match.roomOf(PARTNER), server.match.roomOf(me))
        assertTrue(screen.findViewById<TextView>(R.id.link_nick).text.isNotEmpty())

        // The partner enters the room before `start_connect` is released, and that release must
        // start the video room activity.
        server.match.enterRoom(PARTNER)
        clearStarted()
        touchUp(screen.findViewById(R.id.start_connect))
        assertEquals(VideoLoveLinkOne2OneActivity::class.java.name, nextStarted("the video room").component!!.className)
    }

    @Test
    fun genderFilterIsFreeOncePerDayThenCostsGold() {
        val link = cameraTab()
        val me = UserManager.ins().uid
        server.match.setGold(me, 0)
        waitFor("today's free filter flag") { link.requireView().findViewById<View>(R.id.free_flag).visibility == View.VISIBLE }
        touchUp(link.requireView().findViewById(R.id.select_gender_country))
        waitFor("the filter dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.select_female).performClick()
        touchUp(dialog.findViewById(R.id.done_gender_country))
        waitFor("the women-only filter") { !dialog.isShowing }
        val screen = swipeToQuickMatch(link)
        waitFor("the free filtered match") { server.match.waitingFor(me) == 0 }

        // A second filtered match with 0 gold must be refused: the fail container shows and the
        // gold stays 0.
        touchUp(screen.findViewById(R.id.continue_match))
        waitFor("the refusal") { screen.findViewById<View>(R.id.match_fail_container).visibility == View.VISIBLE }
        assertEquals(0, server.match.gold(me))

        // Worked example: 25 gold seeded, 15 left after the paid match, so one filtered match
        // costs 10. On success the fail container is hidden again.
        server.match.setGold(me, 25)
        touchUp(screen.findViewById(R.id.continue_match))
        waitFor("the paid filtered match") { server.match.gold(me) == 15 }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.match_fail_container).visibility)
    }

    @Test
    fun anonymousVideoMatchFromDiscoverCallsTheWaitingUser() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        logInByPhone("13900000001")
        val me = UserManager.ins().uid
        // This user gets gender value 0 and 1000 gold before the home screen is built.
        server.profile.setGender(me, 0)
        server.calls.setGold(me, 1000)
        val home = home()
        home.findViewById<View>(R.id.home_tab_discover).performClick()
        val discover = home.supportFragmentManager.fragments.first { it is DiscoverFragment }
        // The partner is put in the waiting state before the tap, so opening `LinkMatchActivity`
        // can pair at once and start the call screen.
        server.match.waitForVideoPartner(PARTNER)
        clearStarted()
        discover.requireView().findViewById<View>(R.id.discoverMatchVideo).performClick()
        val intent = nextStarted("the match screen")
        assertEquals(LinkMatchActivity::class.java.name, intent.component!!.className)
        open<LinkMatchActivity>(intent)
        val call = nextStarted("the call screen")
        assertEquals(VideoLinkOne2OneActivity::class.java.name, call.component!!.className)
        assertEquals(PARTNER, call.getIntExtra("other", 0))
        assertEquals(PARTNER, server.calls.peerOf(me))
        // The call activity is finished at the end of the test.
        open<VideoLinkOne2OneActivity>(call).finish()
    }

    /** The camera page: the home tab "link". */
    @Test
    fun cameraTabsBeautySheetDownloadsAStickerAndKeepsItsChoice() {
        val link = cameraTab()
        tap(link.requireView().findViewById(R.id.match_beauty_setting))
        var sheet: BeautySettingDialog? = null
        // A safe cast keeps the wait polling while the latest dialog is still some other dialog.
        waitFor("the beauty sheet") { sheet = ShadowDialog.getLatestDialog() as? BeautySettingDialog; sheet != null }
        sheet!!.findViewById<View>(R.id.btn_sticker)!!.performClick()
        val stickers = sheet!!.findViewById<RecyclerView>(R.id.sticker_options)!!
        // `lay` runs on every poll so the list creates child views. The wait needs both adapter
        // items and at least one laid-out child to tap.
        waitFor("the stickers") { lay(stickers); stickers.adapter?.itemCount == 2 && stickers.childCount > 0 }
        val url = "${server.url()}/files/sticker-1.zip"
        if (BeautyStickerResManager.startDownload(url)?.status != 4) tap(stickers.getChildAt(0)) // not preloaded yet: the tap downloads it
        waitFor("the sticker's bundle") { BeautyStickerResManager.startDownload(url)?.status == 4 }
        tap(stickers.getChildAt(0))
        ShadowLooper.idleMainLooper()
        sheet!!.findViewById<View>(R.id.btn_beauty)!!.performClick()
        // Whitening is set to 73 on the beauty panel. Cancelling the sheet must keep sticker 1 in
        // `MatchPrefs` and, after `Tracker.flush`, send a tracked event carrying value 73.
        sheet!!.findViewById<SeekBar>(R.id.beauty_value)!!.progress = 73
        sheet!!.cancel()
        ShadowLooper.idleMainLooper()
        assertEquals(1, MatchPrefs.getStickerInfo().sticker_id)
        Tracker.flush()
        waitFor("the whitening sent as the bar shows it") {
            server.account.trackEvents().any { it.contains("Whiten") && it.contains("\"value\":73") }
        }
    }

    @Test
    fun matchResultWithoutItsResultCountsAsFailed() {
        // The JSON holds only a live id and no result field, and the parsed message must report
        // failure.
        val message = LinkDispatcher.getInstance().dispatch("s.match", "match.result", JSONObject("""{"liveid":"room-1"}"""))
        assertFalse((message as QuickMatchResultMessage).isSuccess())
    }

    private fun cameraTab(): LinkFragment {
        // Permissions are granted before `home()`, so the camera page does not stop at a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val home = home()
        home.findViewById<View>(R.id.home_tab_link).performClick()
        // `first` throws if no `LinkFragment` was attached after the tab click.
        return home.supportFragmentManager.fragments.first { it is LinkFragment } as LinkFragment
    }

    private fun swipeToQuickMatch(link: LinkFragment): QuickMatchActivity {
        val touch = link.requireView().findViewById<LeftAndRightTouchView>(R.id.match_touch_view)
        clearStarted()
        // The gesture is DOWN at x 500, MOVE to 300, UP at 300, all at y 400: a 200 px leftward
        // drag. It is passed straight to `onInterceptTouchEvent` rather than dispatched through
        // the view tree.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 500f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f)) {
            touch.onInterceptTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 400f, 0))
        }
        val intent = nextStarted("the quick match screen")
        assertEquals(QuickMatchActivity::class.java.name, intent.component!!.className)
        return open(intent)
    }

    private companion object {
        const val PARTNER = 100001
    }

    private fun touchUp(view: View) {
        // A lone ACTION_UP at (1, 1) with down time 0, for views that act on the release.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
    }
}
