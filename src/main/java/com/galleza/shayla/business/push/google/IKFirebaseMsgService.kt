package com.galleza.shayla.business.push.google

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import app.main.core.push.center.token.PushTokenReporter
import app.log.Logger

class IKFirebaseMsgService : FirebaseMessagingService() {
    /**
     * Only the "payload" data entry is logged; no message is dispatched from here.
     */
    override fun onMessageReceived(remoteMsg: RemoteMessage) {
        super.onMessageReceived(remoteMsg)
        Logger.debug("IKFireBaseMsgService:msg receive=" + remoteMsg.data["payload"])
    }

    /**
     * Every new or rotated token goes to PushTokenReporter.
     */
    override fun onNewToken(token: String) {
        PushTokenReporter.report(token)
        Logger.debug("IKFireBaseMsgService:新令牌：$token")
    }
}
