/*
 * Maps each original image path to its cached path on the calling thread. It then sends every
 * resulting path through the activity's strategy on the main thread. Nothing is sent when the
 * strategy is null or the list is empty.
 */
package com.galleza.shayla

import com.galleza.shayla.util.cachedImagePath
import com.galleza.shayla.util.toJsonString
import app.base.core.log.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun onImageSubmitWorkAsync(
    coroutineScope: CoroutineScope,
    originalPaths: List<String>,
    activity: IMMessageListActivity,
    paths: List<String>
) {
    // If caching any one path throws, the given paths are sent instead.
    val compress = try {
        AppLogger.d("compress ${originalPaths.toJsonString()}".toLogMessage())
        originalPaths.map {
            it.cachedImagePath()
        }
    } catch (e: Exception) {
        AppLogger.d("compress failed ${e.message}".toLogMessage())
        paths
    }
    coroutineScope.launch(Dispatchers.Main) {
        // This logs the given paths, which can differ from the cached paths actually sent.
        AppLogger.d("submit ${paths.toJsonString()}".toLogMessage())
        // The fallback list can be empty, so it is checked before iterating.
        if (compress.isNullOrEmpty().not()) {
            compress!!.forEach { path ->
                activity.strategy?.sendImage(path)
            }
        }
    }
}
