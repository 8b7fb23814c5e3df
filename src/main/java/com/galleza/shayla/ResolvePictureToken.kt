/*
 * Compresses one image path on the calling scope's thread, using the given fallback path when
 * compression throws. It then sends the image on the main thread and refreshes the input hint.
 */
package com.galleza.shayla

import com.galleza.shayla.util.cachedImagePath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun CoroutineScope.resolvePictureToken(
    path: String,
    activity: IMMessageListNewActivity,
    fallbackPath: String,
) {
    val compressed = try {
        cachedImagePath(path)
    } catch (e: Exception) {
        null
    }
    launch(Dispatchers.Main) {
        activity.messageStrategy?.sendImage(compressed ?: fallbackPath) { activity.runUpdateInputHint() }
    }
}
