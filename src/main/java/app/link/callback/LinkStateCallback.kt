package app.link.callback

/**
 * 连麦状态变化的回调
 */
interface LinkStateCallback: LinkCallback {

    /**
     * 推流音频sid变化的回调
     */
    fun onGetLinkSid(sid: Int?)

    /**
     * 重置链接状态的回调
     */
    fun onReset()
}
