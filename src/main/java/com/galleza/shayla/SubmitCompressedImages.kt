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
    // If any image fails, the whole batch is null and nothing is sent.
    val compressed = try {
        Logger.d("compress ${images.toJsonString()}".toLogMessage())
        images.map { cachedImagePath(it) }
    } catch (e: Exception) {
        null
    }
    // Compression runs on the caller's thread; only sending moves to Main.
    launch(Dispatchers.Main) {
        Logger.d("submit ${originalList.toJsonString()}".toLogMessage())
        compressed?.forEach { image -> activity.messageStrategy?.sendImage(image) { activity.runUpdateInputHint() } }
    }
}
