/*
 * Compresses a batch of image paths on the caller's thread and logs before and after. It then
 * sends each resulting path on the main thread and refreshes the input hint after every send.
 */
package com.galleza.shayla

import com.galleza.shayla.util.cachedImagePath
import com.galleza.shayla.util.toJsonString
import app.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun CoroutineScope.submitCompressedImages(
    images: List<String>,
    activity: IMMessageListNewActivity,
    originalList: List<Any?>
) {
    // If compressing fails, the original images are sent instead.
    val compressed = try {
        Logger.d("compress ${images.toJsonString()}".toLogMessage())
        // One failing image aborts the whole map, so the entire batch falls back together.
        images.map { cachedImagePath(it) }
    } catch (e: Exception) {
        Logger.d("compress failed ${images.toJsonString()}: ${e.message}".toLogMessage())
        images
    }
    launch(Dispatchers.Main) {
        // Logs the caller's original list, not the paths being sent.
        Logger.d("submit ${originalList.toJsonString()}".toLogMessage())
        compressed?.forEach { image -> activity.messageStrategy?.sendImage(image) { activity.runUpdateInputHint() } }
    }
}
