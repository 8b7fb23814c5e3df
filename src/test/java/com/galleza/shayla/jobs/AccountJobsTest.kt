/*
 * Drives account and settings flows end to end through real screens and the test server. Tests
 * click views, take the intent that click started with nextStarted, build it into a live activity
 * with open, then poll server.account or the UI with waitFor until the expected state shows.
 * clickToOpen and moreScreen wrap that chain; they clear the started-activity record before each
 * click, so the next started intent is the one the click caused. accountOf logs in through the
 * sign-up view model without any screen, to learn a phone number's uid before the UI uses that
 * number.
 */
package com.galleza.shayla.jobs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import com.galleza.shayla.viewmodel.SignUpViewModel
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import app.crash.handlePush
import app.sdk.core.stat.track.Tracker
import app.share.content.ShareContent
import app.share.ShareListener
import com.galleza.shayla.LauncherActivity
import com.galleza.shayla.login.AccountBanActivity
import com.galleza.shayla.ui.LoginDialogActivity
import com.galleza.shayla.MaleLimitDialogActivity
import com.galleza.shayla.discover.DiscoverFragment
import com.galleza.shayla.link.LinkMatchActivity
import com.galleza.shayla.business.push.google.IKFirebaseMsgService
import com.galleza.shayla.business.push.passthrough.PushModel
import com.galleza.shayla.riskcontrol.RiskControlActivity
import com.galleza.shayla.riskcontrol.phone.PhoneAuthDialog
import com.galleza.shayla.user.verify.UserVerifyActivity
import com.quavatro.ingkee.base.share.core.ShareTarget
import com.quavatro.ingkee.mechanism.newshare.ShareClients
import org.robolectric.Robolectric
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.login.UserManager
import com.galleza.shayla.BlockListActivity
import com.galleza.shayla.HomeActivity
import com.galleza.shayla.JobTest
import com.galleza.shayla.LanguageSettingActivity
import com.galleza.shayla.PBlockReport
import com.galleza.shayla.PrivacySettingActivity
import com.galleza.shayla.R
import com.galleza.shayla.UserMoreActivity
import com.galleza.shayla.UserSettingActivity
import com.galleza.shayla.IMMessageListNewActivity
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AccountJobsTest : JobTest() {

    @Test
    fun settingsSwitchLanguageAndLogOut() {
        // Path: home, the Me tab, the settings hub, then the settings screen. Each hop is a click
        // whose started intent is built into the next activity.
        val settings = open<UserSettingActivity>(clickToOpen(moreScreen(home()), R.id.rl_setting_container))
        val languages = open<LanguageSettingActivity>(clickToOpen(settings, R.id.rl_language_container))
        val list = languages.findViewById<RecyclerView>(R.id.rv_language_list)
        // The list is measured and laid out by hand at 1080 by 1920, so its adapter rows are bound
        // as children before they are read.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // The first row whose selected mark is not visible is a language other than the current
        // one, so tapping it is a real change.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.iv_select).visibility != View.VISIBLE }
        // The server's value before the tap. The wait below only checks that this value changed,
        // not what it changed to.
        val before = server.account.language(UserManager.ins().uid)
        val chosen = row.findViewById<TextView>(R.id.tv_language_name).text.toString()
        row.performClick()
        // Picking a language restarts the home screen, so the next started intent must be
        // HomeActivity.
        assertEquals(HomeActivity::class.java.name, nextStarted("the restarted home").component!!.className)
        waitFor("the language on the server") { server.account.language(UserManager.ins().uid) != before }
        // A freshly opened settings screen must show the name of the language that was tapped.
        assertEquals(chosen, open<UserSettingActivity>(Intent(app, UserSettingActivity::class.java)).findViewById<TextView>(R.id.language_tv).text.toString())
        // The logout button is pressed on the first settings screen, which is still held from
        // before the restart.
        settings.findViewById<View>(R.id.tv_logout).performClick()
        var logout: Dialog? = null
        waitFor("the logout dialog") {
            // Takes the newest showing dialog that has a confirm button, passing over any other
            // dialog on the shown list.
            logout = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.btn_confirm) != null }
            logout != null
        }
        logout!!.findViewById<View>(R.id.btn_confirm).performClick()
        waitFor("the logout") { !UserManager.ins().isLoggedIn }
    }

    @Test
    fun privacySettingIsSavedAndReadBack() {
        // home() is called only for its setup; its activity is not used here.
        home()
        val privacy = open<PrivacySettingActivity>(Intent(app, PrivacySettingActivity::class.java))
        // the screen reads its four settings as it opens; a tap while the gift setting's answer is still to come sends the
        // value that answer then leaves (the request reads the flag when it goes out, after the answer has reset it)
        waitFor("the settings read") { privacy.lifecycleScope.coroutineContext[Job]!!.children.none() }
        privacy.findViewById<View>(R.id.btn_gift).performClick()
        // The server stores the gift setting for this uid as hidden flag 1.
        waitFor("the setting on the server") { server.account.hidden(UserManager.ins().uid, "gift") == 1 }
        val again = open<PrivacySettingActivity>(Intent(app, PrivacySettingActivity::class.java))
        // A second screen reads the settings again. Its gift button turns selected only once that
        // read has answered, and the level setting must stay off.
        waitFor("the saved setting") { again.findViewById<View>(R.id.btn_gift).isSelected }
        assertFalse(again.findViewById<View>(R.id.btn_level).isSelected)
    }

    @Test
    fun blockedUserIsListedAndCanBeUnblocked() {
        val home = home()
        val me = UserManager.ins().uid
        // Opens the block and report menu for SEED_UID over the home screen. Rows are picked by
        // their text from the app's strings.
        PBlockReport(SEED_UID, home).showBlockMenu()
        dialogRow(home.getString(R.string.blocked_user_title_not_black)).performClick()
        confirmAlert()
        // The block list must be exactly the one seeded uid, so a missing, duplicate or extra
        // entry fails.
        waitFor("the block on the server") { server.account.blocked(me) == listOf(SEED_UID) }
        val blockList = open<BlockListActivity>(clickToOpen(moreScreen(home), R.id.rl_block_container))
        val list = blockList.findViewById<RecyclerView>(R.id.black_list_recyclerview)
        var row: View? = null
        waitFor("the blocked user in the list") {
            // Layout is redone on each poll because the blocked user's row arrives after the first
            // layout.
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            // Only rows that have a name view count as user entries.
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.blockListName) != null }
            row != null
        }
        // A long press, not a click, raises the unblock dialog.
        row!!.performLongClick()
        var confirm: View? = null
        waitFor("the unblock dialog") { confirm = ShadowDialog.getLatestDialog()?.findViewById(R.id.btn_confirm); confirm != null }
        confirm!!.performClick()
        waitFor("the unblock on the server") { server.account.blocked(me).isEmpty() }
    }

    @Test
    fun reportingTheSameUserTwiceShowsTheServerRefusal() {
        val home = home()
        // Reports the same user twice. The first round expects the app's submitted text as a
        // toast, and the second expects the server's refusal text.
        for (answer in listOf(home.getString(R.string.report_has_submit), "你已经举报过该用户")) {
            PBlockReport(SEED_UID, home).showBlockMenu()
            dialogRow(home.getString(R.string.report_user_title_report)).performClick()
            dialogRow(home.resources.getStringArray(R.array.report)[0]).performClick()
            waitFor("the answer '$answer'") { ShadowToast.getTextOfLatestToast() == answer }
            // Advances the main looper by two seconds, so delayed work from this round runs before
            // the next menu is opened.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        // After two reports, the server holds the seeded uid once.
        assertEquals(listOf(SEED_UID), server.account.reported(UserManager.ins().uid))
    }

    @Test
    fun aboutPageOpensInTheWebScreenAndItsBridgeOpensAChat() {
        val settings = open<UserSettingActivity>(clickToOpen(moreScreen(home()), R.id.rl_setting_container))
        val web = open<InKeWebActivity>(clickToOpen(settings, R.id.rl_about_container))
        val page = shadowOf(web.webView)
        // The about row loads a page ending in /h5/about into the web screen.
        assertTrue(page.lastLoadedUrl.endsWith("/h5/about"))
        // The page's native bridge is registered under the name shaylaJs.
        val js = page.getJavascriptInterface("shaylaJs") as SoulmatchJavaScript
        // Asks whether the bridge supports the 1v1message action. The reply is loaded into the
        // same WebView as a javascript:sendInkeJsInfo( URL, with support set to true.
        js.sendInkeNativeInfo("""{"action":"issupportaction","data":{"action":"1v1message"}}""")
        waitFor("the bridge's answer") { page.lastLoadedUrl.startsWith("javascript:sendInkeJsInfo(") }
        assertTrue(page.lastLoadedUrl.contains(""""support":"true""""))
        // Clearing the record makes the next started intent the one opened by the bridge call
        // below.
        clearStarted()
        // A 1v1message with SEED_UID as peer must open the chat screen.
        js.sendInkeNativeInfo("""{"action":"1v1message","data":{"uid":0,"peerid":$SEED_UID}}""")
        assertEquals(IMMessageListNewActivity::class.java.name, nextStarted("the chat").component!!.className)
    }

    @Test
    fun bannedAccountIsShownItsBanAtLoginAndCanOnlyLeave() {
        clearStarted()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LauncherActivity::class.java)
        // A cold start through the launcher, with the launcher category set. Its first started
        // screen is expected to be the login screen.
        Robolectric.buildActivity(LauncherActivity::class.java, launch).setup()
        val login = open<LoginDialogActivity>(nextStarted("the login screen"))
        // The country code is read from the screen without its plus sign, so the server keys below
        // use the same digits the app sends.
        val area = login.findViewById<TextView>(R.id.tv_phone_login_country_code).text.trimStart('+').toString()
        // accountOf logs this phone in through the view model to get its uid, and the server bans
        // that account. The logout then returns the app to a logged-out state before the login
        // screen is used.
        server.ban(accountOf(area, PHONE), "账号因违规已被封禁")
        UserManager.ins().logout()
        login.findViewById<EditText>(R.id.edit_phone_num).setText(PHONE)
        login.findViewById<View>(R.id.btn_phone_login).performClick()
        // SMS codes are keyed by the area code followed directly by the number.
        val phone = area + PHONE
        val codeView = login.findViewById<View>(R.id.sms_code_verify_view)
        waitFor("the SMS code page") { codeView.visibility == View.VISIBLE && server.smsCode(phone) != null }
        // Entering the code is enough to submit; no button is pressed, and the ban screen starts
        // instead of home.
        codeView.findViewById<EditText>(R.id.edit_phone_login_verifycode).setText(server.smsCode(phone))
        val ban = open<AccountBanActivity>(nextStarted("the ban screen"))
        assertEquals("账号因违规已被封禁", ban.findViewById<TextView>(R.id.txt_content).text.toString())
        clearStarted()
        tap(ban.findViewById(R.id.btn_appeal))
        val appeal = nextStarted("the appeal page")
        assertEquals(InKeWebActivity::class.java.name, appeal.component!!.className)
        val page = shadowOf(open<InKeWebActivity>(appeal).webView).lastLoadedUrl
        // The appeal page address must begin with the server's /h5/appeal path and a uid query;
        // the full address is the failure message.
        assertTrue(page, page.startsWith(server.url() + "/h5/appeal?uid="))
        // Back does nothing on the ban screen: it stays open, and the user stays logged out.
        ban.onBackPressed()
        assertFalse(ban.isFinishing)
        assertFalse(UserManager.ins().isLoggedIn)
        clearStarted()
        // The acknowledge button starts the country code page.
        ban.findViewById<View>(R.id.accountBanKnown).performClick()
        nextStarted("the country code page")
    }

    @Test
    fun riskControlPassesWithTheCodeSentToTheAccountsPhoneOnly() {
        // Logs in with PHONE, so the masked number checked below is known.
        home(PHONE)
        val uid = UserManager.ins().uid
        // The server flags a pending SMS risk check for this uid and returns its id. The screen
        // receives that id as an extra, along with the uid as a string.
        val riskId = server.account.flagRisk(uid, "sms")
        val risk = open<RiskControlActivity>(Intent(app, RiskControlActivity::class.java)
            .putExtra("riskType", "sms").putExtra("riskId", riskId).putExtra("user_id", "$uid"))
        // Opening the risk screen leaves the user logged out before the check is passed.
        assertFalse(UserManager.ins().isLoggedIn)
        // Confirming the first alert leads on to the phone dialog.
        confirmAlert()
        var dialog: PhoneAuthDialog? = null
        waitFor("the bound phone") {
            // Waits until the dialog has loaded the bound phone, not just until the dialog exists.
            dialog = risk.supportFragmentManager.fragments.filterIsInstance<PhoneAuthDialog>().firstOrNull(); dialog?.phone?.isNotEmpty() == true
        }
        val view = dialog!!.parentLayout
        // The phone is shown masked: 13900000001 keeps its first three and last four digits,
        // giving 139****0001.
        assertEquals("139****0001", view.findViewById<EditText>(R.id.edit_phone_login_phone_num).text.toString())
        view.findViewById<View>(R.id.check_phone_count_down).performClick()
        // The code is sent to 86 plus the account's phone, so that is the key looked up.
        waitFor("the SMS code") { server.smsCode("86$PHONE") != null }
        val code = server.smsCode("86$PHONE")!!
        // Tries a wrong code first, then the real one. The wrong code is made to differ from the
        // real one: 1111 if the real code is 0000, otherwise 0000. Each attempt is paired with the
        // toast it must produce.
        for ((attempt, answer) in listOf((if (code == "0000") "1111" else "0000") to "验证码错误", code to "验证成功")) {
            view.findViewById<EditText>(R.id.edit_phone_login_verify_code).setText(attempt)
            view.findViewById<View>(R.id.btnAuthNext).performClick()
            waitFor("the answer '$answer'") { ShadowToast.getTextOfLatestToast() == answer }
            // The risk stays unpassed after the wrong code and is passed after the right one.
            assertEquals(attempt == code, server.account.riskPassed(riskId))
            // Two seconds of looper time pass, so delayed work from the first attempt runs before
            // the second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
    }

    @Test
    fun maleGateSendsAnUnverifiedManPastTheDaysCallsToVerification() {
        // Camera and microphone are granted up front, so the call path does not stop at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        logInByPhone("13900000001")
        // Gender 1, 1000 gold and a male call limit of 0 set up the case this test expects to be
        // gated.
        server.profile.setGender(UserManager.ins().uid, 1)
        server.calls.setGold(UserManager.ins().uid, 1000)
        server.calls.setMaleCallLimit(0)
        val home = home()
        home.findViewById<View>(R.id.home_tab_discover).performClick()
        val discover = home.supportFragmentManager.fragments.first { it is DiscoverFragment }
        // The server has user 100001 wait as a video partner, so the match tap has someone to pair
        // with.
        server.match.waitForVideoPartner(100001)
        clearStarted()
        discover.requireView().findViewById<View>(R.id.discoverMatchVideo).performClick()
        // The match screen is opened first; the next started intent is then the verification gate.
        open<LinkMatchActivity>(nextStarted("the match screen"))
        val gate = open<MaleLimitDialogActivity>(nextStarted("the verification gate"))
        assertEquals("请先完成真人认证", gate.findViewById<TextView>(R.id.txt_content).text.toString())
        gate.findViewById<View>(R.id.btn_confirm).performClick()
        val verify = open<UserVerifyActivity>(nextStarted("the verification screen"))
        waitFor("the verification intro") { verify.supportFragmentManager.findFragmentByTag("PreUserVerifyFragment")?.isResumed == true }
        // Reaching the verification intro does not verify anyone: the server still holds status 0.
        assertEquals(0, server.account.authenticationStatus(UserManager.ins().uid))
    }

    @Test
    fun copyLinkPutsTheLinkOnTheClipboard() {
        val home = home()
        // A share page on the test server for SEED_UID.
        val url = "${server.url()}/h5/share?uid=$SEED_UID"
        var code = 0
        // Shares straight through the global share client, with no screen involved. The listener
        // keeps the finish status.
        ShareClients.getGlobalShareClient().share(home, ShareTarget.COPY_LINK, ShareContent("title", "content", url),
            object : ShareListener.SimpleShareListener() {
                override fun onFinish(target: ShareTarget, status: Int, error: Throwable?) { code = status }
            })
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // These asserts run without waiting, so the copy and its finish callback must both happen
        // during the share call; the status must be 200.
        assertEquals(url, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(200, code)
    }

    @Test
    fun pushTokenIsRegisteredAndAPushShowsOnceAndRoutesThroughTheLauncher() {
        logInByPhone(PHONE)
        // The new token must be registered for this uid. The server entry ends with :fcm-token-1
        // after a prefix.
        IKFirebaseMsgService().onNewToken("fcm-token-1")
        waitFor("the registered token") { server.account.pushTokens(UserManager.ins().uid).any { it.endsWith(":fcm-token-1") } }
        // The push carries task id task-1 and the homepage link.
        val push = PushModel(taskid = "task-1", link = "homepage", timestamp = 1L, alert = PushModel.PushAlert("Shayla", "Someone likes you", ""))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        handlePush(push)
        waitFor("the notification") { notifications.allNotifications.isNotEmpty() }
        // The same push again, with the same task id, must not add a second notification.
        handlePush(push)
        ShadowLooper.idleMainLooper()
        assertEquals(1, notifications.allNotifications.size)
        // The notification's tap intent targets the launcher, which is then expected to route on
        // to home.
        val tap = shadowOf(notifications.allNotifications[0].contentIntent).savedIntent
        assertEquals(LauncherActivity::class.java.name, tap.component!!.className)
        clearStarted()
        Robolectric.buildActivity(LauncherActivity::class.java, tap).setup()
        assertEquals(HomeActivity::class.java.name, nextStarted("the routed screen").component!!.className)
    }

    @Test
    fun trackedClickReachesTheServer() {
        // Opening the settings hub is the tracked click. Flushing the tracker uploads the queued
        // events, so the server sees my_setting_click.
        moreScreen(home())
        Tracker.flush()
        waitFor("the uploaded events") { server.account.trackEvents().any { it.contains("my_setting_click") } }
    }

    /**
     * Waits for an AlertDialog to be the latest dialog, then presses its positive button.
     */
    private fun confirmAlert() {
        waitFor("the alert") { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Requests an SMS code, reads it from the server and logs in with it, throwing on a login
     * error. Returns the uid the login set, and the session is left logged in.
     */
    private fun accountOf(area: String, phone: String): Int {
        val model = SignUpViewModel()
        var requestId: String? = null
        // A request id is kept only when the send reports code 0, so a failed send ends in a
        // waitFor timeout.
        model.sendSmsCode(area, phone) { code, _, id -> if (code == 0) requestId = id }
        waitFor("the SMS code") { requestId != null }
        var done = false
        model.phoneLogin(requestId!!, area, phone, server.smsCode(area + phone)!!, "robolectric", { done = true }, { _, m -> throw AssertionError(m) })
        waitFor("the login") { done }
        return UserManager.ins().uid
    }

    /**
     * Taps the Me tab and waits for its settings icon to be shown. It then clears the record, taps
     * the icon and opens the settings hub it started.
     */
    private fun moreScreen(home: HomeActivity): UserMoreActivity {
        home.findViewById<View>(R.id.home_tab_mine).performClick()
        var icon: View? = null
        waitFor("the Me page") { icon = home.findViewById(R.id.setting_iv); icon?.isShown == true }
        clearStarted()
        tap(icon!!)
        return open(nextStarted("the settings hub"))
    }

    /**
     * Clears the record, clicks the view with the given id and returns the intent that click
     * started, ready for open().
     */
    private fun clickToOpen(activity: Activity, id: Int): Intent {
        clearStarted()
        activity.findViewById<View>(id).performClick()
        return nextStarted("the screen behind $id")
    }

    /**
     * SEED_UID is the other user these tests act on; PHONE is the number used for login.
     */
    private companion object {
        const val SEED_UID = 100001
        const val PHONE = "13900000001"
    }
}
