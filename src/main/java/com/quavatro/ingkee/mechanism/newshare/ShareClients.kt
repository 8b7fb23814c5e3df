package com.quavatro.ingkee.mechanism.newshare

import app.share.ShareManager

/**
 * The share client of the whole app, so that the activity that receives a share's result can hand
 * it to the share that is running.
 */
object ShareClients {

    private val globalShareClient = ShareManager()

    @JvmStatic
    fun getGlobalShareClient(): ShareManager = globalShareClient
}
