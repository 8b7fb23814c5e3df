package app.chat.core

import app.crash.DismissibleDialog
import app.crash.ImageRequestBuilder2

interface ImageViewContract {
    fun setData(imgList: List<ImageRequestBuilder2>, showWhich: Int)

    fun setPresent(present: DismissibleDialog)
}
