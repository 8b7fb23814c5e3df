package app.link.callback

import android.os.RemoteException
import com.galleza.shayla.link.service.Link

/**
 * 主播间发生变化的回调
 */
interface LinkCallback {

    /**
     * 其他主播建立了链接
     */
    @Throws(RemoteException::class)
    fun onLinkAdded(link: Link, position: Int)

    /**
     * 其他主播断开了链接
     */
    fun onLinkRemoved(link: Link, position: Int)

}
