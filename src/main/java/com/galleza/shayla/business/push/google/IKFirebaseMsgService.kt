/*
 * Receives Firebase Cloud Messaging callbacks. A data message's "payload" JSON becomes a
 * PushModel, which is posted to PushEventBus and handed to the first PushHandler that accepts the
 * message's type and action. New registration tokens go to PushTokenReporter.
 */
package com.galleza.shayla.business.push.google

import android.os.Handler
import android.os.Looper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import app.base.core.push.event.bus.PushEventBus
import app.main.core.push.center.handler.PushHandler
import app.main.core.push.center.token.PushTokenReporter
import com.galleza.shayla.business.push.handler.LinkCallingPushHandler
import com.galleza.shayla.business.push.passthrough.PushModel
import com.galleza.shayla.util.getGson
import app.log.Logger

class IKFirebaseMsgService : FirebaseMessagingService() {
    /**
     * The "payload" data entry goes to PushEventBus under the message's "type", and, on the main thread, to
     * the handler of its "type" and "action".
     */
    override fun onMessageReceived(remoteMsg: RemoteMessage) {
        super.onMessageReceived(remoteMsg)
        Logger.debug("IKFireBaseMsgService:msg receive=" + remoteMsg.data["payload"])
        // Messages without a "payload" entry stop here, before any bus post or handler dispatch.
        val model = remoteMsg.data["payload"]?.let { getGson().fromJson(it, PushModel::class.java) } ?: return
        remoteMsg.data["type"]?.let { PushEventBus.getInstance().post(it, model) }
        // Only the first accepting handler runs, in list order; if none accepts, the message is
        // not handled further.
        val handler = handlers.firstOrNull { it.accepts(remoteMsg.data["type"], remoteMsg.data["action"]) } ?: return
        // Firebase calls onMessageReceived off the main thread, so the handler is posted to the
        // main looper.
        Handler(Looper.getMainLooper()).post { handler.handle(model) }
    }

    override fun onNewToken(token: String) {
        PushTokenReporter.report(token)
        Logger.debug("IKFireBaseMsgService:新令牌：$token")
    }

    private companion object {
        /**
         * Shared by every service instance; list order decides which handler wins firstOrNull.
         */
        val handlers: List<PushHandler> = listOf(LinkCallingPushHandler())
    }
}
