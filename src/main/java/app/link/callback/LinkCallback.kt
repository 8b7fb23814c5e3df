package app.link.callback

import android.os.RemoteException
import com.galleza.shayla.link.service.Link

/**
 * 主播间发生变化的回调
 */
interface LinkCallback {

    /**
     * 链接建立、更新或断开（type 1 建立，2 更新，3 断开）
     */
    @Throws(RemoteException::class)
    fun onLinkStateChanged(link: Link?, type: Int)

    /**
     * 链接的声音强度
     */
    fun onLinkPower(link: Link?, power: Int)

}
