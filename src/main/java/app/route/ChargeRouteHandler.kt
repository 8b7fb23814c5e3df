/*
 * Serves the charge route without login by opening ChargeActivity with an empty string and zero,
 * then setting the flag to true.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.galleza.shayla.page.ChargeActivity

class ChargeRouteHandler : RouteHandler() {
    init {
        // Matches the single entry the base class already assigns.
        names = arrayOf("homepage")
    }

    override fun handle(
        context: Context,
        inkeUri: Uri,
        liveData: Any?,
        flag: MutableLiveData<Boolean>
    ) {
        ChargeActivity.start(context, "", 0)
        flag.value = true
    }

    override val name: String
        get() = "charge"
    override val isLoginRequired: Boolean
        get() = false
}
