/*
 * Startup component hooks. On attach it registers a LoginPage provider with ServiceLocator, and on
 * application create it reports once whether two related packages are present. On each heartbeat
 * it sends a basic tracking record whose action reflects TrackConfig.
 */
package app.startup

import android.app.Application
import android.content.Context
import app.crash.LoginCallback
import app.crash.LoginDialogLauncher
import com.galleza.shayla.login.TrackPackageInstalled
import com.galleza.shayla.util.isAppInstalled
import com.quavatro.ingkee.base.utils.guava.Suppliers
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.ingkee.mechanism.track.codegen.TrackBasicHeartbeat
import app.common.base.Supplier
import core.component.ComponentBase
import app.base.lib.module.service.ServiceLocator
import shared.sdk.base.module.service.page.LoginPage
import lib.shared.tracking.api.config.TrackConfig

class AppInitModule : ComponentBase() {

    override fun onAttachBaseContext(context: Context) {
        // The LoginDialogLauncher supplier sits behind a cached wrapper, so lookups of
        // LoginPage go through one shared supplier.
        ServiceLocator.register(LoginPage::class.java, Suppliers
                .cached(Suppliers.of(ServiceSupplier.instance)))
    }

    // Both checks are always evaluated
    override fun onApplicationCreate(application: Application) {
        val hasSoulmatch = ("com.galleza.soulmatch" == application.packageName) or application.isAppInstalled("com.galleza.soulmatch")
        val hasSweetface = ("com.galleza.sweetface" == application.packageName) or application.isAppInstalled("com.galleza.sweetface")
        // Each flag is 1 when the running app is that package or that package reports as
        // installed. For example, running as sweetface without soulmatch installed sends 0 and 1.
        Trackers.sendTrackData(TrackPackageInstalled(if (hasSoulmatch)1 else 0, if (hasSweetface)1 else 0))
    }

    /**
     * get builds a new LoginDialogLauncher on every call; sharing one launcher depends on the
     * cached wrapper registered in onAttachBaseContext.
     */
    internal class ServiceSupplier<T> : Supplier<LoginDialogLauncher> {
        override fun get(): LoginDialogLauncher {
            // The anonymous LoginCallback overrides nothing, so it relies on whatever defaults the
            // interface provides.
            return LoginDialogLauncher(object : LoginCallback {})
        }

        companion object {

            val instance = ServiceSupplier<Any>()
        }
    }

    override fun onHeartbeat() {
        TrackBasicHeartbeat().apply {
            // The action is the string "1" while TrackConfig is active and "2" otherwise; every
            // other field is fixed.
            action = getTrackStatus().toString()
            duration_ms = "0"
            errcode = 0.toString()
            latitude = ""
            longitude = ""
        }.also {
            Trackers.sendTrackData(it)
        }
    }

    fun getTrackStatus(): Int = if (TrackConfig.isActive()) 1 else 2
}
