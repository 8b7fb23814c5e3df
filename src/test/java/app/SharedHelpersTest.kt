/*
 * Robolectric tests of three shared helpers: a coroutine Job bound to a view, the login state
 * UserManager keeps along with LoginManager's listeners, and registration in ServiceLocator.
 */
package app

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import app.base.lib.module.service.ServiceLocator
import app.common.base.Supplier
import app.login.LoginListener
import app.login.LoginManager
import app.login.UserManager
import app.media.ViewJobBinder
import com.quavatro.ingkee.entity.account.LoginResultModel
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedHelpersTest {

    @Test
    fun aJobBoundToAViewIsCancelledWhenTheViewIsDetached() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        val view = View(activity).also { root.addView(it) }
        // The job is bound to a view attached to a live activity, so removing the view from its
        // parent must cancel the job.
        val job = ViewJobBinder.bind(Job(), view)
        assertTrue(job.isActive)
        root.removeView(view)
        assertTrue(job.isCancelled)
    }

    @Test
    fun theLoggedInUserIsKeptAcrossARestartAndListenersAreTold() {
        val heard = mutableListOf<String>()
        LoginManager.getInstance().addListener(object : LoginListener {
            override fun beforeLogin() { heard += "beforeLogin" }
            override fun afterLogin() { heard += "afterLogin" }
            override fun beforeLogout() { heard += "beforeLogout" }
            override fun afterLogout() { heard += "afterLogout" }
        })
        // A login result with an empty session is refused, and the final list shows that it fires
        // no listener events.
        assertFalse(UserManager.ins().login(LoginResultModel().apply { uid = 7; session = "" }))
        assertTrue(UserManager.ins().login(LoginResultModel().apply { uid = 7; session = "s7" }))
        // Clearing the in-memory cache forces uid and session to be read back from storage, as
        // after a restart.
        LoginManager.getInstance().loginResultCache.cached = null
        assertEquals(7, UserManager.ins().uid)
        assertEquals("s7", UserManager.ins().loginSessionId)
        UserManager.ins().logout()
        // A second logout while logged out fires nothing, so the list holds exactly one
        // before/after pair for each of login and logout.
        UserManager.ins().logout()
        assertFalse(UserManager.ins().isLoggedIn)
        assertEquals(listOf("beforeLogin", "afterLogin", "beforeLogout", "afterLogout"), heard)
    }

    @Test
    fun aServiceIsFoundAfterItsRegistration() {
        // Before registration, get throws IllegalStateException rather than returning null.
        val failure = runCatching { ServiceLocator.get(StringBuilder::class.java) }.exceptionOrNull()
        assertTrue(failure is IllegalStateException)
        ServiceLocator.register(StringBuilder::class.java, object : Supplier<StringBuilder> {
            override fun get() = StringBuilder("found")
        })
        assertEquals("found", ServiceLocator.get(StringBuilder::class.java).toString())
    }
}
