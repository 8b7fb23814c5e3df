/*
 * View side of an image viewer: it takes the images with a showWhich index, and a
 * DismissibleDialog presenter.
 */
package app.chat.core

import app.crash.DismissibleDialog
import app.crash.ImageItem

interface ImageViewContract {
    fun setData(imgList: List<ImageItem>, showWhich: Int)

    fun setPresent(present: DismissibleDialog)
}
