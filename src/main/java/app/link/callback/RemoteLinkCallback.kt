package app.link.callback

/**
 * 远程主播建立或关闭连接的回调
 */
interface RemoteLinkCallback: LinkCallback {

}
