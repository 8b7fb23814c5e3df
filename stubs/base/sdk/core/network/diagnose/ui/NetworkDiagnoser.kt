// Stand-in for the network diagnosis SDK (pings, trace routes and speed tests driven by a remote
// config, shown on its own screen). Here it keeps the last config it was asked to run.
package base.sdk.core.network.diagnose.ui

import android.app.Activity
import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig

class NetworkDiagnoser {

    fun diagnose(activity: Activity, config: NetworkDiagnoseConfig?) {
        lastConfig = config
    }

    companion object {
        @JvmStatic
        var lastConfig: NetworkDiagnoseConfig? = null
            private set
    }
}
