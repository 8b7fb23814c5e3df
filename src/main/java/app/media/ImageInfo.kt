/*
 * An image media item whose cover is its own path.
 */
package app.media

import android.net.Uri

class ImageInfo(
    id: String,
    path: String,
    dateAdd: String,
    val uri: Uri? = null
) : AbsMediaBean(id, path, dateAdd, "image", "") {

    override val cover: String
        get() = path
}
