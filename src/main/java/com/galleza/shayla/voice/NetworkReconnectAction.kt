/*
 * Does the same as the connect action: it connects the network service only while the app is not
 * backgrounded.
 */
package com.galleza.shayla.voice

import com.galleza.shayla.base.AppStateComponent
import com.quavatro.ingkee.network.download.NetworkService
import rx.functions.Action0

object NetworkReconnectAction : Action0 {
    override fun call() {
        if (!AppStateComponent.isBackgrounded()) {
            NetworkService.connect()
        }
    }
}
