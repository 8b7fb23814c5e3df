package app.component.launch

import android.app.Application
import app.component.ComponentCenter
import app.log.Logger

/**
 * Runs when a session starts: the components' start pass (onAppStart), once per process.
 */
object LaunchHelper {

    @JvmStatic
    fun launch(application: Application) {
        Logger.d("LaunchHelper.launch(): ${application.packageName}")
        ComponentCenter.startAllComponents()
    }
}
