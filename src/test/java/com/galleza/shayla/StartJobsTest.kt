package com.galleza.shayla

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.component.ComponentCenter
import app.login.UserManager
import com.galleza.shayla.ui.LoginDialogActivity
import com.galleza.shayla.ui.SignUpActivity
import com.galleza.shayla.viewmodel.SignUpViewModel
import core.network.http.HttpClientHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty("shayla.server", server.url())
        UserManager.ins().logout()
    }

    @After
    fun stopServer() {
        UserManager.ins().logout()
        System.clearProperty("shayla.server")
        server.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    private fun nextStarted(what: String): Intent {
        var intent: Intent? = null
        waitFor(what) { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    private fun launch(data: Uri? = null): Intent {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(app, LauncherActivity::class.java).setData(data)
        while (shadowOf(app).nextStartedActivity != null) Unit
        Robolectric.buildActivity(LauncherActivity::class.java, intent).setup()
        return nextStarted("the launcher's next screen")
    }

    private fun logInByPhone(phone: String): Boolean {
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

    @Test
    fun applicationRunsComponentsAndStartsSession() {
        assertTrue(app is ShaylaApplication)
        assertTrue(ComponentCenter.appInitialized)
        assertTrue(ComponentCenter.sessionStarted)
        assertNotNull(HttpClientHolder.getClient())
    }

    @Test
    fun newUserLogsInByPhoneAndGoesOnToSignUp() {
        val login = launch()
        assertEquals(LoginDialogActivity::class.java.name, login.component!!.className)
        val activity = Robolectric.buildActivity(LoginDialogActivity::class.java, login).setup().get()
        activity.findViewById<EditText>(R.id.edit_phone_num).setText("13800000001")
        activity.findViewById<TextView>(R.id.btn_phone_login).performClick()
        val phone = activity.findViewById<TextView>(R.id.tv_phone_login_country_code).text.trimStart('+').toString() + "13800000001"
        val codeView = activity.findViewById<View>(R.id.sms_code_verify_view)
        waitFor("the SMS code page") { codeView.visibility == View.VISIBLE && server.smsCode(phone) != null }
        codeView.findViewById<EditText>(R.id.edit_phone_login_verifycode).setText(server.smsCode(phone))
        assertEquals(SignUpActivity::class.java.name, nextStarted("the sign-up page").component!!.className)
        assertTrue(UserManager.ins().isLoggedIn)
    }

    @Test
    fun returningUserGoesStraightHome() {
        logInByPhone("13800000002")
        assertEquals(HomeActivity::class.java.name, launch().component!!.className)
    }

    @Test
    fun routeLinkOpensHome() {
        logInByPhone("13800000004")
        val home = launch(Uri.parse(RouterComponent.toRouteUri("homepage")))
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
    }
}
