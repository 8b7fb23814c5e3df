/*
 * A video media entry: AbsMediaBean typed "video", plus cover and optional Uri.
 */
package app.media

import android.net.Uri

class VideoInfo(
    id: String,
    path: String,
    dateAdd: String,
    duration: String,
    override val cover: String,
    val uri: Uri? = null
) : AbsMediaBean(id, path, dateAdd, "video", duration)
