/*
 * Opens LikeMeActivity for the likeme route, which needs login, then sets the flag to true;
 * nothing is read from the URI.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.log.Logger
import com.galleza.shayla.LikeMeActivity

class LikeMeRouteHandler : RouteHandler() {
    override fun handle(
        context: Context,
        inkeUri: Uri,
        liveData: Any?,
        flag: MutableLiveData<Boolean>
    ) {
        Logger.d("Route:进入跳转谁点赞过我的页面")

        LikeMeActivity.start(context)

        flag.value = true
    }

    override val name: String
        get() = "likeme"
    override val isLoginRequired: Boolean
        get() = true
}
