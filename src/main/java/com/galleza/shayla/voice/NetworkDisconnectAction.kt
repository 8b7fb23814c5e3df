/*
 * Disconnects the network service. When the app is in the background the call is skipped.
 */
package com.galleza.shayla.voice

import com.galleza.shayla.base.AppStateComponent
import com.quavatro.ingkee.network.download.NetworkService
import rx.functions.Action0

object NetworkDisconnectAction : Action0 {
    override fun call() {
        if (!AppStateComponent.isBackgrounded()) {
            NetworkService.disconnect()
        }
    }
}
