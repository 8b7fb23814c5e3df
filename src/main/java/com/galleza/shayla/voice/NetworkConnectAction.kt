/*
 * Connects the network service, but only when the app is not in the background.
 */
package com.galleza.shayla.voice

import com.galleza.shayla.base.AppStateComponent
import com.quavatro.ingkee.network.download.NetworkService
import rx.functions.Action0

object NetworkConnectAction : Action0 {
    override fun call() {
        if (!AppStateComponent.isBackgrounded()) {
            NetworkService.connect()
        }
    }
}
