package app.media

import com.quavatro.ingkee.network.download.param.ReqDownloadParam
import lib.core.base.net.download.DownloadListener
import lib.core.base.net.download.DownloadTasks
import lib.core.base.net.download.DownloadTask
import rx.Observable
import java.io.File

/**
 * Downloads a media url into a folder, under the last segment of the url, and emits the local path
 * of the file. With reuse, a finished download of the same url that is still on disk is emitted
 * without downloading again. A failed download ends the stream with an error.
 */
class MediaDownloader {

    fun download(folder: String, reuse: Boolean, url: String): Observable<String> {
        if (reuse) {
            DownloadTasks.find(url)?.takeIf { it.isSuccess }?.let { task ->
                val file = File(task.folder, task.fileName)
                if (file.isFile) return Observable.just(file.absolutePath)
            }
        }
        val param = ReqDownloadParam(url).apply { this.folder = folder }
        val failure = FailureListener()
        return DownloadTasks.start(failure, param).flatMap { task ->
            if (task.isSuccess) {
                Observable.just(File(task.folder, task.fileName).absolutePath)
            } else {
                Observable.error(failure.error ?: IllegalStateException("download failed: $url"))
            }
        }
    }

    private class FailureListener : DownloadListener {
        var error: Exception? = null

        override fun onProgress(task: DownloadTask) {}

        override fun onFailure(task: DownloadTask, message: String?, exception: Exception?) {
            error = exception ?: IllegalStateException(message)
        }

        override fun onComplete(task: DownloadTask) {}
    }

    companion object {
        @JvmField
        val instance = MediaDownloader()
    }
}
