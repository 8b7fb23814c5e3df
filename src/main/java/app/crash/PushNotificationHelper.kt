/*
 * Turns a passthrough PushModel into a system notification. handlePush drops pushes whose task id
 * is already cached, pushes the push SDK has already notified, and pushes with no alert or a blank
 * body. It then resolves an icon URI, loads it through Fresco's pipeline with fetchImage, and
 * calls showNotification from the subscriber callback, with a large icon on success or none on
 * failure. showNotification builds and posts the notification, then passes the model to
 * NotifyPushSender.
 */
package app.crash

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.app.NotificationCompat
import app.main.core.push.center.NotifyPushSender
import app.crash.push.core.PushSdkState
import app.crash.push.core.task.PushTaskCache
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.shayla.BaseNotification
import com.galleza.shayla.LauncherActivity
import com.galleza.shayla.R
import com.galleza.shayla.RouterComponent
import com.galleza.shayla.business.push.passthrough.PushModel
import com.galleza.shayla.logMessage
import com.galleza.shayla.util.toJsonString
import sdk.base.core.context.GlobalContext
import app.log.Logger
import app.image.ImageUrls

/**
 * A push with a null alert produces no notification.
 */
fun handlePush(model: PushModel) {
    // 判断是否已经通知过
    if (PushTaskCache.hasTask(model.taskid)) {
        Logger.d(logMessage("same task id:${model.taskid}"))
        return
    }

    if (PushSdkState.isNotifiedBySdk()) {
        Logger.d(logMessage("push sdk notify:${PushSdkState.isNotifiedBySdk()}"))
        return
    }

    val alert = model.alert

    if (alert != null) {
        val link = model.link.orEmpty()
        val body = alert.body
        val image = alert.image
        val title = alert.title

        // 没有文案body则忽略
        if (body.isBlank()) return

        // A remote image is requested at 128x128, while a blank image falls back to the bundled
        // push icon as an android.resource URI, so both cases go through the same Fresco fetch.
        val finalUri = if (image.isNotBlank()) {
            ImageUrls.scaleToSize(image, 128, 128)
        } else {
            "android.resource://${GlobalContext.getAppContext().packageName}/${R.drawable.ic_icon_push}"
        }

        val dataSource = fetchImage(finalUri)

        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, and the
        // bitmap is copied because Fresco only guarantees it valid until onNewResultImpl returns.
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                Logger.d(logMessage("getImage success: $image"))
                // A successful result with a null bitmap posts nothing.
                if (bitmap != null) {
                    showNotification(
                        model, link, body, title, bitmap.copy(bitmap.config, bitmap.isMutable)
                    )
                }
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                Logger.d(logMessage("getImage fail: $image"))
                showNotification(model, link, body, title, null)
            }
        }, CallerThreadExecutor.getInstance())
    }
}

private fun showNotification(model: PushModel, link: String, body: String, title: String = "", bitmap: Bitmap? = null) {
    val context = GlobalContext.getAppContext()
    // The millisecond clock truncated to Int serves as both the notification id and the
    // PendingIntent request code, so pushes a millisecond apart get separate intents, while two in
    // the same millisecond share an id and replace each other.
    val notificationId = System.currentTimeMillis().toInt()

    val notification = BaseNotification.instance

    val builder = createNotificationBuilder().apply {
        if (title.isNotBlank()) setContentTitle(title)
        // Each full-width exclamation mark in the body is replaced with a full-width tilde.
        setContentText(body.replace("！", "～"))
        if (bitmap != null) setLargeIcon(bitmap)
        setSmallIcon(R.drawable.ic_icon_push)
        // Without a link there is no content intent, so a tap only dismisses the notification
        // through auto-cancel.
        if (link.isNotEmpty()) {
            val intent = Intent(context, LauncherActivity::class.java).apply {
                data = Uri.parse(RouterComponent.toRouteUri(link))
                putExtra("pushModel", model.toJsonString())
            }
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later, and
            // FLAG_UPDATE_CURRENT refreshes the extras of a matching intent.
            setContentIntent(
                PendingIntent.getActivity(
                    context, notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
        // Priority only affects pre-Oreo devices; from API 26 the channel's importance decides.
        setPriority(NotificationCompat.PRIORITY_HIGH)
        setAutoCancel(true)
    }.build()
    notification.showNotification(notificationId, builder)
    // Runs only after the notification is posted, so pushes dropped earlier never reach the
    // sender.
    NotifyPushSender.send(model)
}

/**
 * Returns an unsubscribed DataSource for a decoded image downsized to at most 128 pixels square;
 * the caller must subscribe to receive the bitmap.
 */
fun fetchImage(url: String): DataSource<CloseableReference<CloseableImage>> {
    val context = GlobalContext.getAppContext()
    val imageRequest = ImageRequestBuilder
        .newBuilderWithSource(Uri.parse(url))
        .setResizeOptions(ResizeOptions.forSquareSize(128))
        .setProgressiveRenderingEnabled(true)
        .build()

    return Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context)
}
