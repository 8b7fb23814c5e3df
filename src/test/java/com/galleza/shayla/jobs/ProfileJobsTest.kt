/*
 * Runs Robolectric tests of the profile screens: viewing another user, sharing, gift visibility,
 * editing bio, nick, birthday and album, post comments and likes, the gift wall, the album page
 * and its ordering, voice cards, guardians, retrying failed loads, and the lab dialog.
 * `openEditor` reaches the editor from the Me tab, and `editDialog` fills a row's text dialog.
 * `tapProfileRow` opens a profile and taps an info row by its title. `shownFragment` reads the
 * page shown in the profile's nav host. `item` forces a full layout so a position's view can be
 * fetched. Waits on lists call `lay` first, because rows exist only after layout.
 */
package com.galleza.shayla.jobs

import android.Manifest
import android.app.Activity
import android.widget.CompoundButton
import android.widget.ViewFlipper
import com.galleza.shayla.voice.VoiceCardCreateActivity
import com.galleza.shayla.voice.model.RecordViewModel
import java.net.URL
import org.junit.Assert.assertTrue
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.galleza.shayla.UserGiftWallFragment
import com.galleza.shayla.UserTimelineFragment
import com.galleza.shayla.UserAlbumFragment
import com.galleza.shayla.UserPhotoContentActivity
import com.galleza.shayla.view.UserInfoView
import com.galleza.shayla.lab.LabActivity
import com.galleza.shayla.ui.view.IOwnerClickListenerA
import com.galleza.shayla.ui.view.showLabDialog
import android.app.Dialog
import android.content.Intent
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.ingkee.business.permission.Permissions
import org.robolectric.Shadows.shadowOf
import java.io.File
import android.view.inputmethod.EditorInfo
import com.galleza.shayla.TimelinePostActivity
import com.galleza.shayla.bean.TimelinePost
import com.google.gson.Gson
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.login.UserManager
import com.galleza.shayla.JobTest
import com.galleza.shayla.R
import com.galleza.shayla.UserEditActivity
import com.galleza.shayla.UserInfoActivity
import com.quavatro.ingkee.common.widget.view.ShareUserDialog
import com.galleza.shayla.dialog.EditBirthDialog
import com.galleza.shayla.UserInfoEditTextFragment
import com.galleza.shayla.UserInfoEditFragment
import org.junit.Assert.assertEquals
import android.os.SystemClock
import org.junit.Test
import androidx.lifecycle.ViewModelProvider
import app.api.UserStatusService
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.http.ApiSetUserStatusParam
import com.galleza.shayla.viewmodel.UserInfoViewModel
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

class ProfileJobsTest : JobTest() {

    @Test
    fun viewUserProfileShowsTheUserAndRecordsTheVisit() {
        val home = home()
        val other = 100003
        UserInfoActivity.Builder(home, other).start()
        // The activity is built from the started intent through a controller, so the test can
        // recreate it later.
        val controller = Robolectric.buildActivity(UserInfoActivity::class.java, nextStarted("the profile")).setup()
        val profile = controller.get()
        waitFor("the profile's name") { profile.findViewById<TextView>(R.id.barTitle)?.text?.isNotEmpty() == true }
        assertEquals(server.profile.nick(other), profile.findViewById<TextView>(R.id.barTitle).text.toString())
        waitFor("the visit") { server.profile.visitors(other) == listOf(UserManager.ins().uid) }
        controller.recreate() // a turn of the screen is no second visit
        // About 1 s of looper turns (50 × 20 ms) lets any second visit request arrive before the
        // count is checked.
        repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(listOf(UserManager.ins().uid), server.profile.visitors(other))
    }

    @Test
    fun hisProfilesShareRowOpensTheShareSheet() {
        UserInfoActivity.Builder(home(), 100003).start()
        val profile = open<UserInfoActivity>(nextStarted("the profile"))
        // `showGiftInfo` being set marks the profile's aggregated load as done. The menu is opened
        // only after that and after the title has filled.
        val aggregated = ViewModelProvider(profile).get(UserInfoViewModel::class.java).showGiftInfo
        waitFor("the profile and its aggregation") { aggregated.value != null && profile.findViewById<TextView>(R.id.barTitle)?.text?.isNotEmpty() == true }
        tap(profile.findViewById(R.id.userInfoMore))
        dialogRow(profile.getString(R.string.report_user_title_share)).performClick()
        waitFor("the share sheet") { profile.supportFragmentManager.findFragmentByTag(ShareUserDialog::class.java.name)?.view != null }
    }

    @Test
    fun anotherUsersGiftsShowOnHisProfileUnlessHeHidesThem() {
        // The peer signs in first so his uid is known and a gift can be seeded for him. The viewer
        // then signs in through `home` inside `giftsShown`.
        logInByPhone("13900000002")
        val peer = UserManager.ins().uid
        server.profile.giveGift(peer, 1, 2)
        /** The viewer opens the peer's profile; the gift switch that the profile got. */
        fun giftsShown(): Pair<UserInfoActivity, Boolean?> {
            UserInfoActivity.Builder(home("13900000001"), peer).start()
            val profile = open<UserInfoActivity>(nextStarted("the profile"))
            val shown = ViewModelProvider(profile).get(UserInfoViewModel::class.java).showGiftInfo
            waitFor("the profile's gift switch") { shown.value != null }
            return profile to shown.value
        }
        val (profile, shown) = giftsShown()
        assertEquals(true, shown)
        val info = profile.findViewById<RecyclerView>(R.id.userInfoView)
        // The gift list must be shown and hold the one seeded gift kind.
        waitFor("his gift row") { lay(info); info.findViewById<RecyclerView>(R.id.giftList)?.let { it.isShown && it.adapter?.itemCount == 1 } == true }

        logInByPhone("13900000002")
        var hidden = false
        // Signed in as the peer again, the setting request is sent directly. Its success callback
        // sets the flag, and the profile opened next must then report the switch as false.
        RetrofitManager.request(UserStatusService::class.java, { it.setGiftSetting(ApiSetUserStatusParam(1)) }, { hidden = true })
        waitFor("his gifts hidden") { hidden }
        assertEquals(false, giftsShown().second)
    }

    @Test
    fun editOwnBioIsKeptByTheServer() {
        // the editor first shows the stored user: a bio that only the server has tells when its reply has landed
        val editor = openEditor { server.profile.setDescription(UserManager.ins().uid, "Before") }
        waitFor("the server's bio on screen") { editor.findViewById<TextView>(R.id.bio_tv).text.toString() == "Before" }
        repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } // the other loads of the user land too
        // Clicking `right_txt` confirms the dialog, and the bio must reach both the server and the
        // row.
        val dialog = editDialog(editor, R.id.rl_bio_container, "Likes long walks")
        dialog.findViewById<View>(R.id.right_txt).performClick()
        waitFor("the new bio on the server") { server.profile.description(UserManager.ins().uid) == "Likes long walks" }
        waitFor("the new bio on screen") { editor.findViewById<TextView>(R.id.bio_tv).text.toString() == "Likes long walks" }
    }

    @Test
    fun birthdayFromTheEditorLocksItsOwnRow() {
        val editor = openEditor()
        val me = UserManager.ins().uid
        // One second of looper time passes before the row is clicked, so the editor's loads have
        // landed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        editor.findViewById<View>(R.id.rl_age_container).performClick()
        enterBirthday(editor, me)
        // Saving a birthday must remove the row's click listener.
        waitFor("the birthday row locked") { !editor.findViewById<View>(R.id.rl_age_container).hasOnClickListeners() }
    }

    @Test
    fun addAlbumPhotoFromTheGallery() {
        val editor = openEditor()
        // Media permissions are granted before the album cell is tapped, so the source sheet opens
        // without a prompt.
        shadowOf(app).grantPermissions(*Permissions.MEDIA_PERMISSIONS)
        val album = editor.findViewById<RecyclerView>(R.id.album_container)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Adapter position 1 of the album is the cell that opens the source sheet; the sheet's
        // first entry starts an `ACTION_GET_CONTENT` pick.
        item(album, 1).performClick()
        waitFor("the picture source sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.item_recyclerview) != null }
        item(ShadowDialog.getLatestDialog().findViewById(R.id.item_recyclerview), 0).performClick()
        val pick = nextStarted("the gallery")
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // A four-byte file in the cache is returned as the picked data through `receiveResult`
        // with `RESULT_OK`, and one album photo must reach the server.
        val photo = File(app.cacheDir, "beach.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitFor("the photo in the album on the server") { server.profile.albumOf(UserManager.ins().uid).size == 1 }
    }

    @Test
    fun nickChangeIsRefusedWithoutGoldAndPaidWithIt() {
        val editor = openEditor()
        val me = UserManager.ins().uid
        val before = server.profile.nick(me)
        editDialog(editor, R.id.rl_nick_container, "Newname").findViewById<View>(R.id.right_txt).performClick()
        // With no gold seeded, the change is refused with a toast and the nick stays as it was.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == app.getString(2131821399) }
        assertEquals(before, server.profile.nick(me))

        // Worked example: 150 gold seeded, 50 left after the rename, so a nick change costs 100.
        server.profile.setGold(me, 150)
        editDialog(editor, R.id.rl_nick_container, "Newname").findViewById<View>(R.id.right_txt).performClick()
        waitFor("the new nick on the server") { server.profile.nick(me) == "Newname" }
        assertEquals(50, server.profile.gold(me))
    }

    @Test
    fun postDetailTakesACommentAndALike() {
        val home = home()
        val postId = server.publishPost(100002, "Sunset at the pier")
        val detail = openPost(home, postId)
        val input = detail.findViewById<EditText>(R.id.comment_input_text)
        input.setText("Lovely!")
        // `IME_ACTION_SEND` on the input submits the comment. Then a like must show the count "1"
        // on screen.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        waitFor("the comment on the server") { server.commentTexts(postId) == listOf("Lovely!") }
        detail.findViewById<View>(R.id.like_icon).performClick()
        waitFor("the like on the server") { server.likeCount(postId) == 1 }
        assertEquals("1", detail.findViewById<TextView>(R.id.like_count).text.toString())
    }

    @Test
    fun ownPostIsDeletedFromItsMenu() {
        val home = home()
        val postId = server.publishPost(UserManager.ins().uid, "Old news")
        val detail = openPost(home, postId)
        tap(detail.findViewById(R.id.title_user_more))
        // The delete entry and then its confirm entry are tapped as dialog rows. The post must
        // leave the server and the detail screen must finish.
        tap(dialogRow("删除动态"))
        tap(dialogRow("确定"))
        waitFor("the post gone from the server") { server.postTexts(UserManager.ins().uid).isEmpty() }
        waitFor("the post page closed") { detail.isFinishing }
    }

    @Test
    fun aLikeCountsOncePerUser() {
        val home = home()
        val postId = server.publishPost(100002, "Morning run")
        val first = openPost(home, postId)
        // Two detail screens of the same post are open for the same user, and the like from the
        // second must not add a second count.
        val second = openPost(home, postId)
        first.findViewById<View>(R.id.like_icon).performClick()
        waitFor("the like on the server") { server.likeCount(postId) == 1 }
        second.findViewById<View>(R.id.like_icon).performClick()
        // Looper time, a real 500 ms sleep, and another idle give a second like request time to
        // land before the count is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertEquals(1, server.likeCount(postId))
    }

    @Test
    fun hisTimelineFromHisProfileListsHisPostAndTakesALike() {
        val home = home()
        val other = 100002
        val postId = server.publishPost(other, "Sunset at the pier")
        val profile = tapProfileRow(home, other, "动态")
        waitFor("his timeline") { shownFragment(profile) is UserTimelineFragment }
        val list = shownFragment(profile).requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView)
        waitFor("his post") { lay(list); list.childCount == 1 }
        assertEquals("Sunset at the pier", item(list, 0).findViewById<TextView>(R.id.userPageContent).text.toString())
        tap(item(list, 0).findViewById(R.id.userPageLike))
        waitFor("the like on the server") { server.likeCount(postId) == 1 }
        // The like label is compared with its two leading spaces, exactly as the timeline sets it.
        waitFor("the like on his timeline") { item(list, 0).findViewById<TextView>(R.id.userPageLike).text.toString() == "  1" }
    }

    @Test
    fun ownGiftWallShowsTwentyKindsAndTheRestBehindMore() {
        val home = home()
        val me = UserManager.ins().uid
        // Worked example: 21 gift kinds are given, the profile row holds 20, and the remaining 1
        // is reached through `moreGift`. The full wall lists all 21 and hides its own more link.
        for (id in 1..21) server.profile.giveGift(me, id, 2)
        UserInfoActivity.Builder(home, me).start()
        val profile = open<UserInfoActivity>(nextStarted("the own profile"))
        val info = profile.findViewById<RecyclerView>(R.id.userInfoView)
        waitFor("the gift row") { lay(info); info.findViewById<RecyclerView>(R.id.giftList)?.adapter?.itemCount == 20 }
        val more = info.findViewById<TextView>(R.id.moreGift)
        assertEquals(View.VISIBLE, more.visibility)
        more.performClick()
        waitFor("the full gift wall") { shownFragment(profile) is UserGiftWallFragment }
        val wall = shownFragment(profile).requireView()
        assertEquals(21, wall.findViewById<RecyclerView>(R.id.giftList).adapter!!.itemCount)
        assertEquals(View.GONE, wall.findViewById<View>(R.id.moreGift).visibility)
    }

    @Test
    fun ownAlbumPageShowsThePhotosAndOpensOne() {
        val page = ownAlbumPage("http://127.0.0.1/beach.jpg", "http://127.0.0.1/hill.jpg")
        assertEquals("我的相册", page.findViewById<TextView>(R.id.barTitle).text.toString())
        item(page.findViewById(R.id.userPhotoRecyclerView), 1).findViewById<View>(R.id.userPhotoImageItem).performClick()
        val viewer = open<UserPhotoContentActivity>(nextStarted("the photo viewer"))
        // Position 1 of two photos is shown as "2/2": the index counts from 1.
        assertEquals("2/2", viewer.findViewById<TextView>(R.id.photoContentIndex).text.toString())
    }

    @Test
    fun albumDragSendsTheNewOrderOnlyWhenItChanged() {
        val (a, b, c) = listOf("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg", "http://127.0.0.1/c.jpg")
        val photos = ownAlbumPage(a, b, c).findViewById<RecyclerView>(R.id.userPhotoRecyclerView)
        // A drag with dx 0 leaves the order unchanged, so no success toast may show.
        drag(photos, 0, 0f)
        assertEquals(false, ShadowToast.showedToast("照片排序更新成功"))
        // Dragging the first cell 400 px right must turn the order a, b, c into b, a, c on the
        // server, followed by the toast.
        drag(photos, 0, 400f)
        waitFor("the new order on the server") { server.profile.albumOf(UserManager.ins().uid) == listOf(b, a, c) }
        waitFor("the success toast") { ShadowToast.showedToast("照片排序更新成功") }
    }

    private fun ownAlbumPage(vararg urls: String): View {
        val home = home()
        val me = UserManager.ins().uid
        // The photos are seeded before the profile opens, so the album row and page load them. The
        // page is returned once its adapter holds exactly `urls.size` items.
        urls.forEach { server.profile.addAlbumPhoto(me, it) }
        UserInfoActivity.Builder(home, me).start()
        val profile = open<UserInfoActivity>(nextStarted("the own profile"))
        val info = profile.findViewById<RecyclerView>(R.id.userInfoView)
        waitFor("the album row") { lay(info); albumRow(info) != null }
        albumRow(info)!!.performClick()
        waitFor("the album page") { shownFragment(profile) is UserAlbumFragment }
        val page = shownFragment(profile).requireView()
        waitFor("the photos") { page.findViewById<RecyclerView>(R.id.userPhotoRecyclerView).adapter?.itemCount == urls.size }
        return page
    }

    private fun drag(list: RecyclerView, position: Int, dx: Float) {
        // `item` first lays the list out at 1080×1920, so the cell's left, width, top and height
        // are real for the centre point.
        val cell = item(list, position)
        val x = cell.left + cell.width / 2f
        val y = cell.top + cell.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The long click starts the drag, and the looper is idled so it takes effect before the
        // moves.
        cell.findViewById<View>(R.id.userPhotoImageItem).performLongClick()
        ShadowLooper.idleMainLooper()
        // Four MOVE events step dx/4 at a time, 10 ms apart. For dx 400 the x offsets are +100,
        // +200, +300 and +400. The UP comes at t+60 at the full offset, and one second of looper
        // time lets the order request go out.
        for (i in 1..4) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    private fun albumRow(info: RecyclerView): View? = infoRow(info, "相册")

    /** [uid]'s profile, opened from [home], with its info row [title] tapped. */
    private fun tapProfileRow(home: Activity, uid: Int, title: String): UserInfoActivity {
        UserInfoActivity.Builder(home, uid).start()
        val profile = open<UserInfoActivity>(nextStarted("the profile"))
        val info = profile.findViewById<RecyclerView>(R.id.userInfoView)
        // The row is searched only after `lay`, since `infoRow` reads laid-out children.
        waitFor("the row $title") { lay(info); infoRow(info, title) != null }
        tap(infoRow(info, title)!!)
        return profile
    }

    @Test
    fun aVoiceCardRecordedFromTheOwnProfileIsUploadedAndPublished() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val home = home()
        // The voice card row on the user's own profile starts the recorder activity.
        tapProfileRow(home, UserManager.ins().uid, "声音名片")
        val recorder = open<VoiceCardCreateActivity>(nextStarted("the voice-card recorder"))
        val pages = recorder.findViewById<ViewFlipper>(R.id.voice_navigator)
        val scenario = recorder.findViewById<TextView>(R.id.voice_scenario)
        waitFor("the script") { scenario.text.isNotEmpty() }
        tap(recorder.findViewById(R.id.voice_select_btn))
        var pick: View? = null
        waitFor("the other script in the picker") {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS) // the picker asks for its scripts once it has slid in
            val picker = recorder.supportFragmentManager.findFragmentByTag("SelectScriptDialog") as? DialogFragment
            // The picker's window is laid out on each poll, then its visible script rows are
            // searched for the wanted text.
            val list = picker?.dialog?.window?.decorView?.let { lay(it); it.findViewById<RecyclerView>(R.id.script_list) }
            pick = (0 until (list?.childCount ?: 0)).map { list!!.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tv_scenario)?.text?.toString() == "介绍一下你自己吧" }
            pick != null
        }
        tap(pick!!.findViewById(R.id.tv_select))
        waitFor("the picked script") { scenario.text.toString() == "介绍一下你自己吧" }
        tap(recorder.findViewById(R.id.voice_recording_btn))
        waitFor("the recording") { pages.displayedChild == 1 }
        // The longer 30 s limit covers the recording reaching 15 s before the flipper moves to the
        // preview page.
        waitFor("the preview once the recording reaches 15 s", 30_000) { pages.displayedChild == 2 }
        waitFor("the preview's player") { recorder.editor != null }
        tap(recorder.findViewById(R.id.voice_publish))
        val card = recorder.recordViewModel.publish
        waitFor("the published card") { card.value?.status == RecordViewModel.Status.SUCCESS }
        assertEquals(2, server.social.latestDramaOf(UserManager.ins().uid))
        // Worked example: the uploaded file must hold at least 44 + 15 × 16000 = 240044 bytes.
        assertTrue(URL(card.value!!.voice).readBytes().size >= 44 + 15 * 16000)
    }

    private fun infoRow(info: RecyclerView, title: String): View? =
        (0 until info.childCount).map { info.getChildAt(it) }.firstOrNull { row ->
            (row as? UserInfoView.InfoRow)?.title?.text?.toString() == title
        }

    @Test
    fun ownBasicDetailsBioAndBirthdayAreEditedFromTheProfilesBasicRow() {
        val home = home()
        val me = UserManager.ins().uid
        val profile = tapProfileRow(home, me, "基本资料")
        waitFor("the editor") { shownFragment(profile) is UserInfoEditFragment }
        // Each lookup polls the editor page, lays out its list, and matches a row by its property
        // name label. It does this again after returning from the bio editor, because the page's
        // view is new by then.
        fun row(name: String): View {
            var row: View? = null
            waitFor("the row $name") {
                val rows = shownFragment(profile).requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView)
                lay(rows)
                row = (0 until rows.childCount).map(rows::getChildAt)
                    .firstOrNull { it.findViewById<TextView>(R.id.userInfoItemPropertyName).text.toString() == name }
                row != null
            }
            return row!!
        }
        tap(row("身高"))
        // Picking "175cm" from the dialog must save the height detail.
        tap(dialogRow("175cm"))
        waitFor("the height on the server") { server.profile.detail(me, "height") == "175cm" }
        tap(row("内心独白"))
        waitFor("the bio editor") { shownFragment(profile) is UserInfoEditTextFragment }
        val page = shownFragment(profile).requireView()
        page.findViewById<EditText>(R.id.textEditText).setText("Hello there")
        // The bar's right button saves the text. The profile must store it and go back to the
        // basic editor before the birthday row is tapped.
        tap(page.findViewById(R.id.bar_right_btn))
        waitFor("the bio on the server") { server.profile.description(me) == "Hello there" }
        waitFor("the editor again") { shownFragment(profile) is UserInfoEditFragment }
        tap(row("生日"))
        enterBirthday(profile, me)
    }

    /** In the birthday dialog that is open, 1990-05-20 is entered and confirmed, and it reaches the server. */
    private fun enterBirthday(screen: Activity, me: Int) {
        var birth: Dialog? = null
        // All shown dialogs are searched for one that is showing and is an `EditBirthDialog`, so
        // the wait still finds it if another dialog was created later.
        waitFor("the birthday dialog") { birth = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it is EditBirthDialog }; birth != null }
        birth!!.findViewById<EditText>(R.id.birth_year).setText("1990")
        birth!!.findViewById<EditText>(R.id.birth_month).setText("05")
        birth!!.findViewById<EditText>(R.id.birth_day).setText("20")
        tap(birth!!.findViewById(R.id.right_txt))
        // After the date is entered, a second confirmation, found by the `btn_confirm` text, has
        // to be tapped before the date is sent.
        tap(dialogRow(screen.getString(R.string.btn_confirm)))
        waitFor("the birthday on the server") { server.profile.birth(me) == "1990-05-20" }
    }

    @Test
    fun whoSentHimGiftsStandsOnHisProfileAsHisGuardian() {
        logInByPhone("13900000002")
        val him = UserManager.ins().uid
        // A rose from a third account makes that sender one of his guardians, and the profile must
        // show the guardians row.
        sendRose("13900000003", him)
        UserInfoActivity.Builder(home(), him).start()
        val info = open<UserInfoActivity>(nextStarted("his profile")).findViewById<RecyclerView>(R.id.userInfoView)
        waitFor("the guardians row") { lay(info); infoRow(info, "守护骑士") != null }
    }

    @Test
    fun albumGuardiansAndLevelsThatFailedOnTheNetworkAreFetchedOnTheNextVisit() {
        logInByPhone("13900000002")
        val him = UserManager.ins().uid
        server.profile.addAlbumPhoto(him, "http://127.0.0.1/a.jpg")
        sendRose("13900000003", him)
        // Each of the three paths fails exactly once: `remove` returns true only the first time,
        // so later requests for that path proceed. `passed` records every request that went
        // through.
        val failing = ConcurrentHashMap.newKeySet<String>().apply { addAll(listOf("/api/user/profile/get_pics", "/api/user/guardians", "/api/local_tycoon/info")) }
        val passed = ConcurrentHashMap.newKeySet<String>()
        // The interceptor is added before `home()` builds the screen. The first visit waits until
        // all three paths have failed. The second visit must show the album and guardians rows and
        // ask for the levels again.
        RetrofitManager.addClientConfig { client ->
            client.addInterceptor { chain ->
                val path = chain.request().url.encodedPath
                if (failing.remove(path)) throw IOException("offline")
                passed.add(path)
                chain.proceed(chain.request())
            }
        }
        val home = home()
        UserInfoActivity.Builder(home, him).start()
        open<UserInfoActivity>(nextStarted("his profile"))
        waitFor("the failed requests") { failing.isEmpty() }
        UserInfoActivity.Builder(home, him).start()
        val info = open<UserInfoActivity>(nextStarted("his profile again")).findViewById<RecyclerView>(R.id.userInfoView)
        waitFor("his album and guardians rows") { lay(info); infoRow(info, "相册") != null && infoRow(info, "守护骑士") != null }
        waitFor("his levels asked again") { "/api/local_tycoon/info" in passed }
    }

    @Test
    fun labDialogConfirmOpensTheLab() {
        val home = home()
        // An anonymous listener whose view is the Me tab is enough to show the lab dialog from the
        // home screen.
        object : IOwnerClickListenerA {
            override val view: View = home.findViewById(R.id.home_tab_mine)
        }.showLabDialog()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val lab = nextStarted("the lab")
        assertEquals(LabActivity::class.java.name, lab.component!!.className)
        // The positive button must open `LabActivity` and close the dialog.
        assertEquals(false, dialog.isShowing)
        open<LabActivity>(lab).findViewById<CompoundButton>(R.id.dokit).performClick()
        // A second `LabActivity` is built from the same intent, so the checked state has to
        // outlive the first instance.
        assertTrue("the dokit switch stays on", open<LabActivity>(lab).findViewById<CompoundButton>(R.id.dokit).isChecked)
    }

    private fun shownFragment(activity: UserInfoActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last()

    private fun item(list: RecyclerView, position: Int): View {
        // The list is measured and laid out at exactly 1080×1920, so the holder for `position`
        // exists. `!!` fails if that position is not laid out.
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        list.measure(exactly(1080), exactly(1920))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun openEditor(onServer: () -> Unit = {}): UserEditActivity {
        val home = home()
        // `onServer` runs after `home()` but before the editor opens, so the editor's first load
        // sees the seeded state.
        onServer()
        home.findViewById<View>(R.id.home_tab_mine).performClick()
        waitFor("the Me page") { home.findViewById<View>(R.id.edit_iv)?.isShown == true }
        val edit = home.findViewById<View>(R.id.edit_iv)
        // `edit_iv` is driven with a raw DOWN and UP pair, both with times 0, instead of
        // `performClick`.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        val editor = open<UserEditActivity>(nextStarted("the profile editor"))
        // The editor counts as loaded once its id field shows the signed-in uid.
        waitFor("the own profile") { editor.findViewById<TextView>(R.id.id_tv).text.toString() == UserManager.ins().uid.toString() }
        return editor
    }

    private fun editDialog(editor: UserEditActivity, row: Int, text: String): Dialog {
        // One second of looper time runs before the row click. The latest dialog is taken as the
        // row's editor, and its `nick_edit` field takes the text for both the nick and bio rows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        editor.findViewById<View>(row).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.nick_edit).setText(text)
        return dialog
    }
}
