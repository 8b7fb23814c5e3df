/*
 * Builds a NotificationCompat.Builder on the application context for the given channel id, with
 * SOULMATCH_DEFAULT_CHANNEL as the default.
 */
package app.crash

import androidx.core.app.NotificationCompat
import sdk.base.core.context.GlobalContext

fun createNotificationBuilder(channelId: String = "SOULMATCH_DEFAULT_CHANNEL"): NotificationCompat.Builder {
    val context = GlobalContext.getAppContext()

    return NotificationCompat.Builder(context, channelId)
}
