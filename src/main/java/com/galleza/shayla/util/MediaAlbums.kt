/*
 * Reads MediaStore rows for images or videos, newest first, and streams them as lists of album
 * groups. Both public scanners share scanAlbums, which relies on a fixed column order: id, path,
 * date added, bucket, then duration for videos. A factory builds the media bean for each row.
 * Groups are keyed by bucket id and emitted in pages, so one album can appear in several emitted
 * lists.
 */
package com.galleza.shayla.util

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import app.media.AbsMediaBean
import app.media.ImageInfo
import app.media.MediaGroup
import app.media.VideoInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The gallery's images as MediaStore lists them, newest first, grouped by album (bucket); every
 * [pageSize] rows read are emitted as the albums those rows belong to.
 */
fun scanImageAlbums(context: Context, pageSize: Int): Flow<List<MediaGroup>> = scanAlbums(
    context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
        MediaStore.Images.Media.BUCKET_ID), pageSize
) { uri, id, path, added, _ -> ImageInfo(id.toString(), path, added, uri) }

/** The gallery's videos, as [scanImageAlbums] does for images; the duration is in milliseconds. */
fun scanVideoAlbums(context: Context, pageSize: Int): Flow<List<MediaGroup>> = scanAlbums(
    context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
    arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED,
        MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DURATION), pageSize
) { uri, id, path, added, duration -> VideoInfo(id.toString(), path, added, duration, path, uri) }

/**
 * create receives the content uri, id, path, date added and duration, the last two as strings. The
 * duration is empty when the projection has only four columns.
 */
private fun scanAlbums(
    context: Context,
    table: Uri,
    projection: Array<String>,
    pageSize: Int,
    create: (Uri, Long, String, String, String) -> AbsMediaBean
): Flow<List<MediaGroup>> = flow {
    // Insertion order keeps albums in the order their first row appeared in this page. The map is
    // cleared after each emit, so no row is sent twice.
    val page = LinkedHashMap<String, MediaGroup>()
    var rows = 0
    context.contentResolver.query(table, projection, null, null, "${MediaStore.MediaColumns.DATE_ADDED} DESC")?.use { cursor ->
        while (cursor.moveToNext()) {
            val id = cursor.getLong(0)
            // Rows without a file path are skipped and are not counted toward the page size.
            val path = cursor.getString(1) ?: continue
            // A null bucket id files the row under the empty key.
            val bucket = cursor.getString(3) ?: ""
            val duration = if (projection.size > 4) cursor.getLong(4).toString() else ""
            val media = create(ContentUris.withAppendedId(table, id), id, path, cursor.getLong(2).toString(), duration)
            // The row is wrapped in a one-item group and passed to mergeFrom on this page's group
            // for its bucket, which is created on first use.
            page.getOrPut(bucket) { MediaGroup(bucket, mutableListOf()) }.mergeFrom(MediaGroup(bucket, mutableListOf(media)))
            // rows counts kept rows over the whole scan. With pageSize 50 and 120 rows, pages end
            // after rows 50 and 100, and the last 20 rows are emitted after the loop.
            if (++rows % pageSize == 0) {
                emit(page.values.toList())
                page.clear()
            }
        }
    }
    // The rest after the last full page is emitted once the cursor is closed. A null cursor emits
    // nothing.
    if (page.isNotEmpty()) {
        emit(page.values.toList())
    }
}
