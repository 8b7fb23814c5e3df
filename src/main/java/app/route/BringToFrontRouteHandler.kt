package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData

/**
 * Tapping the call notification opens the launcher in the app's own task, which already brings
 * that task to the front; nothing else is opened.
 */
class BringToFrontRouteHandler : RouteHandler() {
    init {
        names = arrayOf()
    }

    override fun handle(
        context: Context,
        inkeUri: Uri,
        liveData: Any?,
        flag: MutableLiveData<Boolean>
    ) {
        flag.value = true
    }

    override val name: String
        get() = "bringToFront"
    override val isLoginRequired: Boolean
        get() = true
}
