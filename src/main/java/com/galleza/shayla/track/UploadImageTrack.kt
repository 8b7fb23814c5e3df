/*
 * Builds and sends the Quality event "image_upload_result" for a local image, reporting its kind,
 * pixel size, byte size, path and URL.
 */
package com.galleza.shayla.track

import android.graphics.BitmapFactory
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track
import java.io.File

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "image_upload_result", md_etype = LogType.Quality)
class UploadImageTrack(val type: Int = 0, val resolution: String = "", val size: Long = 0, val path : String = "", val url: String = "") : AppTrack() {
    companion object {
        const val TYPE_UNKNOWN = 0

        // 用户头像
        const val TYPE_PORTRAIT = 1

        // 用户动态
        const val TYPE_TIMELINE = 2

        // 提交认证时的图片
        const val TYPE_VERIFY = 3


        /**
         * Returns silently when no file exists at png. Otherwise inJustDecodeBounds makes
         * decodeFile fill only outWidth and outHeight, without allocating a bitmap. A 1080 by 720
         * image therefore gives resolution "1080*720", and size is file.length() in bytes.
         */
        fun sendImage(type: Int, png: String, url: String) {
            val file = File(png)
            if (!file.exists()) return
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(png, options)
            UploadImageTrack(type,"${options.outWidth}*${options.outHeight}", file.length(), png, url).send()
        }
    }
}
