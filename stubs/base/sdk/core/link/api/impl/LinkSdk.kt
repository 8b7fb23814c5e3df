// Stand-in for the support-link SDK (a floating dialog that shows the user id and uploads the given
// network log files to the support desk). Here it only keeps what it was shown with until release.
package base.sdk.core.link.api.impl

import android.app.Activity

class LinkSdk private constructor() {

    var appName: String? = null
        private set
    var userId: String? = null
        private set
    var logPaths: List<String> = emptyList()
        private set

    fun showDialog(activity: Activity, appName: String, userId: String, logPaths: List<String>?, iconRes: Int) {
        this.appName = appName
        this.userId = userId
        this.logPaths = logPaths.orEmpty()
    }

    fun release() {
        appName = null
        userId = null
        logPaths = emptyList()
    }

    companion object {
        private val shared by lazy { LinkSdk() }

        @JvmStatic
        fun getInstance(): LinkSdk = shared
    }
}
