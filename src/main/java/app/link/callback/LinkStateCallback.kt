package app.link.callback

/**
 * 连麦状态变化的回调
 */
interface LinkStateCallback: LinkCallback {

    /**
     * slot槽位变化的回调
     */
    fun onSlotChanged(slot: Int?)

    /**
     * 重置链接状态的回调
     */
    fun onReset()
}
