/*
 * End-to-end start-up tests built on JobTest and its stub server. They cover the application's
 * start, the launcher's routing of new, returning and expired users, route and web route links,
 * and the sign-up form with its portrait, which may pass through a crop screen. Each test signs in
 * by phone or drives the login screen, then reads the next started activity to see where the app
 * went.
 */
package com.galleza.shayla

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.MediaStore
import org.robolectric.shadows.ShadowActivity
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.component.ComponentCenter
import app.login.UserManager
import com.galleza.shayla.login.LoginSessionExpireActivity
import com.galleza.shayla.ui.LoginDialogActivity
import com.galleza.shayla.ui.SignUpActivity
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import core.network.http.HttpClientHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.awt.image.BufferedImage
import java.io.File
import java.time.Clock
import java.time.Duration
import javax.imageio.ImageIO

class StartJobsTest : JobTest() {

    /**
     * Starts the launcher the way the home icon would, with optional link data, and returns the
     * first screen it starts. Earlier starts are cleared first so that an old one is not read
     * instead. Setting expired lets the session-expired page through.
     */
    private fun launch(data: Uri? = null, expired: Boolean = false): Intent {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(app, LauncherActivity::class.java).setData(data)
        clearStarted()
        Robolectric.buildActivity(LauncherActivity::class.java, intent).setup()
        return nextStarted("the launcher's next screen", expired)
    }

    /**
     * Sends a press and a release with event time zero and without moving the clock forward,
     * unlike tap.
     */
    private fun touch(view: View) {
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        }
        waitFor("the touch") { true }
    }

    @Test
    fun applicationRunsComponentsAndStartsSession() {
        // The test app is the real application, and by this point it has already run its
        // components, started a session and built the HTTP client.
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
        // The code is looked up by the shown country code without its plus, followed by the
        // number. For example, +86 and 13800000001 give 8613800000001.
        val phone = activity.findViewById<TextView>(R.id.tv_phone_login_country_code).text.trimStart('+').toString() + "13800000001"
        val codeView = activity.findViewById<View>(R.id.sms_code_verify_view)
        waitFor("the SMS code page") { codeView.visibility == View.VISIBLE && server.smsCode(phone) != null }
        // No submit tap follows, so the test relies on entering the full code to start the login.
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

    /** The screens the launcher opens for the web route to [page]. */
    private fun openedFor(page: String): List<String?> {
        // Encodes the page as the route's url parameter, then collects the first screen and every
        // start queued after the main looper goes idle.
        val first = launch(Uri.parse(RouterComponent.toRouteUri("web&url=" + Uri.encode(page))))
        ShadowLooper.idleMainLooper()
        return (listOf(first) + generateSequence { shadowOf(app).nextStartedActivity }).map { it.component?.className }
    }

    @Test
    fun webRouteLinkOpensOnlyWebPagesInTheAppsBrowser() {
        logInByPhone("13800000006")
        // A page on the test server opens in the in-app browser, but a file Uri pointing at the
        // app's private prefs must not.
        assertTrue(InKeWebActivity::class.java.name in openedFor(server.url() + "/about"))
        assertFalse(InKeWebActivity::class.java.name in openedFor("file:///data/data/com.galleza.shayla/shared_prefs/user.xml"))
    }

    @Test
    fun newUserFillsInTheSignUpFormAndGoesHome() {
        assertTrue(logInByPhone("13800000005"))
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        val form = signUp.findViewById<View>(R.id.user_info_edit)
        form.findViewById<EditText>(R.id.nick_edit).setText("Robin")
        form.findViewById<View>(R.id.container_female).performClick()
        form.findViewById<View>(R.id.tv_select_birthday_hint).performClick()
        waitFor("the birthday dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Confirms the dialog without picking a date, so it takes whatever date the dialog shows.
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm))
        waitFor("the birthday") { form.findViewById<TextView>(R.id.tv_birthday).text.isNotEmpty() }
        // Nickname, gender and birthday are set, but submit stays disabled until a portrait has
        // been uploaded.
        assertFalse("no portrait yet", signUp.findViewById<TextView>(R.id.submit_user_info).isEnabled)

        pickPortrait(signUp)
        waitFor("the portrait upload") { !signUp.viewModel.mUploadPortraitUrl.value.isNullOrEmpty() }
        val submit = signUp.findViewById<TextView>(R.id.submit_user_info)
        assertTrue(submit.isEnabled)

        // Clears earlier starts, such as the album, so the next start that is read comes from the
        // submit.
        clearStarted()
        submit.performClick()
        assertEquals(HomeActivity::class.java.name, nextStarted("the home screen").component!!.className)
    }

    /** The sign-up portrait's album entry tapped and a picture picked there. */
    private fun pickPortrait(signUp: SignUpActivity) {
        signUp.findViewById<View>(R.id.user_portrait).performClick()
        val items = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.item_recyclerview)
        // Creates and binds row 0 by hand because the list was never laid out; pickPortrait treats
        // row 0 as the album entry.
        val album = items.adapter!!.createViewHolder(items, 0).also { items.adapter!!.bindViewHolder(it, 0) }
        album.itemView.performClick()
        waitFor("the album") { shadowOf(signUp).peekNextStartedActivityForResult() != null }
        // An 8 x 8 PNG written to the cache directory is returned as the picked photo's Uri.
        val photo = File(app.cacheDir, "portrait.png").apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this) }
        result(signUp, shadowOf(signUp).nextStartedActivityForResult, Intent().setData(Uri.fromFile(photo)))
    }

    @Suppress("DEPRECATION") // the picker's result goes to the fragment that asked, as Android routes it
    private fun result(signUp: SignUpActivity, started: ShadowActivity.IntentForResult, data: Intent?) =
        signUp.fragmentManager.findFragmentByTag("PhotoSelector").onActivityResult(started.requestCode, Activity.RESULT_OK, data)

    @Test
    fun newUsersPortraitGoesThroughTheCropScreenWhereThereIsOne() {
        // Registers an activity that handles the CROP action for images, so the app finds a crop
        // screen to send the portrait to.
        val crop = ComponentName("com.android.gallery3d", "com.android.gallery3d.CropActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(crop)
        shadowOf(app.packageManager).addIntentFilterForActivity(crop, IntentFilter("com.android.camera.action.CROP").apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*") })
        assertTrue(logInByPhone("13800000005"))
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        pickPortrait(signUp)
        val screen = shadowOf(signUp).nextStartedActivityForResult
        @Suppress("DEPRECATION") val output = screen.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // another app reads the picture and writes the crop only through the Uris that this app grants it
        assertEquals(listOf("content", "content"), listOf(screen.intent.data!!.scheme, output.scheme))
        // The output Uri is also the clip data's first item, which is how the grant flags reach
        // the other app.
        assertEquals(output, screen.intent.clipData!!.getItemAt(0).uri)
        // Writes a 6 x 6 crop through the output Uri as a crop app would, then reports a result
        // with no data.
        app.contentResolver.openOutputStream(output)!!.use { ImageIO.write(BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB), "png", it) }
        result(signUp, screen, null)
        waitFor("the cropped portrait's upload") { !signUp.viewModel.mUploadPortraitUrl.value.isNullOrEmpty() }
    }

    @Test
    fun expiredSessionOpensTheSessionExpiredPage() {
        logInByPhone("13800000006")
        // Moves the server's clock 400 days ahead, so the session issued at login is no longer
        // valid.
        server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofDays(400)))
        assertEquals(LoginSessionExpireActivity::class.java.name, launch(expired = true).component!!.className)
    }
}
