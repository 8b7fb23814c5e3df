package com.galleza.shayla

import androidx.core.content.FileProvider
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.api.FriendService
import app.login.UserManager
import com.cynorex.network.RetrofitManager
import app.viewmodel.ViewModelStoreHolder
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.http.ApiAddFriendParam
import com.galleza.shayla.http.ApiReplyRequestParam
import com.galleza.shayla.bean.TimelinePost
import com.galleza.shayla.strategy.SendGiftStrategy
import com.google.gson.Gson
import com.galleza.shayla.link.service.LinkService
import com.galleza.shayla.login.LoginSessionExpireActivity
import com.galleza.shayla.viewmodel.SignUpViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import server.StubServer
import java.time.Duration

/** Runs a job the way the program joins it: the stub server as the backend, the app's own start and screens. */
@RunWith(RobolectricTestRunner::class)
abstract class JobTest {

    protected lateinit var server: StubServer
    protected val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty("shayla.server", server.url())
        UserManager.ins().logout()
        // each test is a new process: the app-wide view models (the launch check's among them) start empty
        ViewModelStoreHolder.clearStore()
        // FileProvider keeps the folders of the first app that asks for the process's life; each test has an app of its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // the host binds the app's own call service as Android would: Robolectric hands a bind no binder by itself
        val link = Intent(app, LinkService::class.java)
        linkService = Robolectric.buildService(LinkService::class.java, link).create()
        shadowOf(app).setComponentNameAndServiceForBindService(link.component, linkService.get().onBind(link))
    }

    private lateinit var linkService: ServiceController<LinkService>

    @After
    fun stopServer() {
        UserManager.ins().logout()
        System.clearProperty("shayla.server")
        server.stop()
        linkService.destroy()
    }

    /** A finger's press and release on [view], past the click guards' interval since the last one. */
    protected fun tap(view: View) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    protected fun waitFor(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    /**
     * The next screen the app started. Requests of an earlier test that are still running carry a session this test's
     * server never issued, and the app answers their 604 with the session-expired page: that page is passed over
     * unless [expired].
     */
    protected fun nextStarted(what: String, expired: Boolean = false): Intent {
        var intent: Intent? = null
        waitFor(what) {
            intent = shadowOf(app).nextStartedActivity
            if (!expired && intent?.component?.className == LoginSessionExpireActivity::class.java.name) intent = null
            intent != null
        }
        return intent!!
    }

    protected fun clearStarted() {
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /** Opens the screen that [intent] names, as Android would on startActivity. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    protected fun logInByPhone(phone: String): Boolean {
        val model = SignUpViewModel()
        var requestId: String? = null
        model.sendSmsCode("86", phone) { code, _, id -> if (code == 0) requestId = id }
        waitFor("the SMS code") { requestId != null }
        var isNew: Boolean? = null
        model.phoneLogin(requestId!!, "86", phone, server.smsCode("86$phone")!!, "robolectric",
            { isNew = it }, { _, message -> throw AssertionError(message) })
        waitFor("the login") { isNew != null }
        return isNew!!
    }

    /** The user of [phone] signs in and sends [to] a Rose, with the 10 gold it costs given to him. */
    protected fun sendRose(phone: String, to: Int) {
        logInByPhone(phone)
        server.home().setGold(UserManager.ins().uid, 10)
        var sent = false
        SendGiftStrategy.sendGift(to, GiftBean(id = 1, num = 1), { sent = true })
        waitFor("the gift") { sent }
    }

    /** A signed-in user at home, camera and microphone allowed, whom [caller] is calling; returns the user's uid. */
    protected fun homeWithIncomingCall(caller: Int): Int {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        home()
        val me = UserManager.ins().uid
        server.calls.setGold(caller, 1000)
        assertEquals(0, server.calls.dial(caller, me))
        clearStarted()
        return me
    }

    /** A signed-in user through the launcher to the home screen. */
    protected fun home(phone: String = "13900000001"): HomeActivity {
        logInByPhone(phone)
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LauncherActivity::class.java)
        clearStarted()
        Robolectric.buildActivity(LauncherActivity::class.java, intent).setup()
        return open(nextStarted("the home screen"))
    }

    /** The detail page of the post, as the feed hands it to the signed-in user. */
    protected fun openPost(from: Activity, postId: String): TimelinePostActivity {
        val post = Gson().fromJson(server.feedItem(postId, UserManager.ins().uid), TimelinePost::class.java)
        TimelinePostActivity.PostLauncher(from, post).start()
        return open(nextStarted("the post"))
    }

    /** Measures and lays out [view] on a 1080 x 1920 screen, so that its lists bind their rows. */
    protected fun lay(view: View) {
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        view.measure(exactly(1080), exactly(1920))
        view.layout(0, 0, 1080, 1920)
    }

    /** The users of [phone] and [peerPhone] become friends on the server; gives the peer's uid.
     * [signIn] logs a phone's user in and gives his uid. */
    protected fun befriend(phone: String, peerPhone: String, signIn: (String) -> Int = { logInByPhone(it); UserManager.ins().uid }): Int {
        val me = signIn(phone)
        val peer = signIn(peerPhone)
        var done = false
        RetrofitManager.request(FriendService::class.java, { it.addFriend(ApiAddFriendParam(me, 1)) }, { done = true })
        waitFor("the friend request") { done }
        signIn(phone)
        done = false
        RetrofitManager.request(FriendService::class.java, { it.replyInvitation(ApiReplyRequestParam(peer, 2)) }, { done = true })
        waitFor("the friend request accepted") { done }
        return peer
    }

    /** The view showing [text] in the topmost shown dialog that has one. */
    protected fun dialogRow(text: String): View {
        var row: View? = null
        waitFor("the row '$text'") {
            row = ShadowDialog.getShownDialogs().filter(Dialog::isShowing).asReversed()
                .firstNotNullOfOrNull { withText(it.window!!.decorView, text) }
            row != null
        }
        return row!!
    }

    private fun withText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) withText(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
