/*
 * Keeps one shared wrapper around the system notification manager, reached through instance, which
 * the nested Holder object builds. The manager is fetched lazily, so the first call to
 * clearAllNotifications or showNotification also makes sure the default channel exists before the
 * manager is used. Both methods log first and then pass straight to the manager, and any exception
 * it throws is caught and dropped.
 */
package com.galleza.shayla

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import app.util.ResourceUtil
import app.log.Logger

class BaseNotification private constructor() {

    companion object {
        /**
         * Reads Holder.instance, so this and Holder.instance refer to the same object.
         */
        val instance = Holder.instance
    }

    // Registers the default channel on first access (Android O and later)
    private val mNotificationManager by lazy {
        val nManager = ResourceUtil.getNotificationManager()
        Logger.d(toLogMessage("BaseNotification..registerChannelID():SOULMATCH_DEFAULT_CHANNEL, \u751c\u8a00\u6d88\u606f\u901a\u77e5\u670d\u52a1"))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An existing channel with this id is only logged; otherwise a high-importance one is
            // built and registered below.
            val channel = nManager.getNotificationChannel("SOULMATCH_DEFAULT_CHANNEL")
            if (null != channel) {
                Logger.d(toLogMessage("BaseNotification..available():$channel"))
            } else {
                val defaultChannel = NotificationChannel(
                    "SOULMATCH_DEFAULT_CHANNEL",
                    "\u751c\u8a00\u6d88\u606f\u901a\u77e5\u670d\u52a1",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "\u751c\u8a00\u7684\u6d88\u606f\u901a\u77e5\u6743\u9650\uff0c\u8bf7\u6253\u5f00\u5141\u8bb8\u901a\u77e5\uff0c\u4ee5\u9632\u4f60\u4e0d\u80fd\u53ca\u65f6\u6536\u5230\u5708\u5708\u7684\u6d88\u606f\u901a\u77e5\u3002"
                }
                nManager.createNotificationChannel(defaultChannel)
                Logger.d(toLogMessage("BaseNotification..create():$defaultChannel"))
            }
        }
        // The manager is returned on every SDK level, so before Android O it is used without any
        // channel setup.
        nManager
    }

    object Holder {
        val instance = BaseNotification()
    }


    fun clearAllNotifications() {
        Logger.d(toLogMessage("clearAllNotification"))
        try {
            mNotificationManager.cancelAll()
        } catch (e: Exception) {

        }
    }

    fun showNotification(id: Int, notification: Notification) {
        Logger.d(toLogMessage("showNotification:$id, $notification"))
        try {
            // The id keys the notification: posting again with the same id replaces the one
            // already shown rather than adding another.
            mNotificationManager.notify(id, notification)
        } catch (e: Exception) {

        }
    }
}
