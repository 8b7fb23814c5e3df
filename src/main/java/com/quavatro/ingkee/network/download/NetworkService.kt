package com.quavatro.ingkee.network.download

import lib.core.base.net.download.DownloadManager

/**
 * The download side of the network layer. Connecting makes the store of finished downloads ready,
 * so downloads started afterwards find earlier results.
 */
object NetworkService {

    @JvmStatic
    fun start() {
        connect()
    }

    @JvmStatic
    fun connect() {
        DownloadManager.instance().prepare()
    }
}
