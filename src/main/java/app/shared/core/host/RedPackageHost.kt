package app.shared.core.host

/**
 * A screen that can open the detail of the red package sent in message msgId.
 */
interface RedPackageHost {
    fun showRedPackageDetail(msgId: Long)
}
