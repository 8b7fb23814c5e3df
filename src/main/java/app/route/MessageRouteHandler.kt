/*
 * Opens the message list for the peer in the peer_id query value on the message route, which needs
 * login, and reports through flag whether it did.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.log.Logger
import com.galleza.shayla.IMMessageListNewActivity

class MessageRouteHandler : RouteHandler() {
    override fun handle(
        context: Context,
        inkeUri: Uri,
        liveData: Any?,
        flag: MutableLiveData<Boolean>
    ) {
        Logger.d("Route:进入跳转消息列表逻辑")

        // A missing peer_id, or one that isn't an integer such as abc, becomes -1; a literal -1 is
        // rejected the same way.
        val peerId = try {
            val peerIdParam = inkeUri.getQueryParameter("peer_id")
            peerIdParam?.toInt() ?: -1
        } catch (e: NullPointerException) {
            -1
        } catch (e: NumberFormatException) {
            -1
        } catch (e: IllegalStateException) {
            -1
        }
        if (peerId == -1) {
            flag.value = false
            return
        }
        IMMessageListNewActivity.ActivityLauncher(context, peerId)
            .launch()

        flag.value = true
    }

    override val name: String
        get() = "message"
    override val isLoginRequired: Boolean
        get() = true
}
