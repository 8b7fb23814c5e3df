package app.module.core.util

import androidx.lifecycle.MutableLiveData
import com.quavatro.ingkee.network.download.param.ReqDownloadParam
import lib.core.base.net.download.DownloadListener
import lib.core.base.net.download.DownloadTasks
import lib.core.base.net.download.DownloadTask
import rx.Observable
import java.io.File

/**
 * Downloads a url into a given local file and emits the file's path, or null when the download
 * failed. A non-empty file already at that path is used without downloading. The outcome of each
 * download is also posted to [state].
 */
object DownloadNetUtil {

    class DownloadState(private val url: String, private val path: String?, private val error: String?) {
        fun isSuccess(): Boolean = path != null

        fun isFailed(): Boolean = path == null

        fun url(): String = url

        fun path(): String? = path

        fun error(): String? = error
    }

    @JvmStatic
    val state = MutableLiveData<DownloadState>()

    @JvmStatic
    fun download(path: String, url: String): Observable<String?> {
        val file = File(path)
        if (file.isFile && file.length() > 0) {
            return Observable.just(path)
        }
        val param = ReqDownloadParam(url).apply {
            folder = file.parent
            fileName = file.name
        }
        val failure = FailureListener()
        return DownloadTasks.start(failure, param).map { task ->
            if (task.isSuccess) {
                state.postValue(DownloadState(url, path, null))
                path
            } else {
                state.postValue(DownloadState(url, null, failure.message ?: "download failed"))
                null
            }
        }
    }

    private class FailureListener : DownloadListener {
        var message: String? = null

        override fun onProgress(task: DownloadTask) {}

        override fun onFailure(task: DownloadTask, message: String?, exception: Exception?) {
            this.message = message ?: exception?.toString()
        }

        override fun onComplete(task: DownloadTask) {}
    }
}
