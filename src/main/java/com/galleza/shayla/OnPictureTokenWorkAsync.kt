/*
 * Caches one image on the calling thread, then sends it through the activity's strategy on the
 * main thread. If caching throws, the given path is sent instead.
 */
package com.galleza.shayla

import com.galleza.shayla.util.cachedImagePath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun onPictureTokenWorkAsync(
    coroutineScope: CoroutineScope,
    originalPath: String,
    activity: IMMessageListActivity,
    path: String
) {
    val compress = try {
        originalPath.cachedImagePath()
    } catch (ignore: Exception) {
        null
    }
    coroutineScope.launch(Dispatchers.Main) {
        activity.strategy?.sendImage((compress ?: path))
    }
}
