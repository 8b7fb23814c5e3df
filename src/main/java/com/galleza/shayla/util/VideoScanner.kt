package com.galleza.shayla.util

import android.content.Context
import android.provider.MediaStore

/**
 * The paths of the videos that MediaStore lists on external storage.
 */
fun scanVideos(context: Context): List<String> {
    val paths = mutableListOf<String>()
    context.contentResolver.query(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Video.Media.DATA), null, null, null
    )?.use { cursor ->
        while (cursor.moveToNext()) {
            cursor.getString(0)?.let { paths.add(it) }
        }
    }
    return paths
}
