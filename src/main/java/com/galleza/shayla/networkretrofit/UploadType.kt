/*
 * Two upload targets share one multipart pipeline. uploadSync builds the request and blocks on the
 * shared OkHttp client. The async variants run it on the IO dispatcher and deliver results on
 * Main. ProgressBody streams the file in 8192-byte reads and flushes after each one, so the
 * listener follows bytes actually pushed to the sink. uploadSync turns HTTP errors and exceptions
 * into an UploadResult instead of throwing. It returns null only when the path is not a regular
 * file.
 */
package com.galleza.shayla.networkretrofit

import app.common.core.upload.UploadResult
import app.sdk.base.config.host.HostConfig
import com.cynorex.network.RetrofitManager
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.io.File

/**
 * Uploads a local file as multipart/form-data ("file") to the upload host; the reply carries the
 * stored file's URL. The progress listener gets (bytes sent, total bytes, bytes per second,
 * estimated remaining milliseconds).
 */
enum class UploadType(private val url: String, private val mediaType: MediaType) {
    IMAGE("Upload_HOST/upload/image", "image/*".toMediaType()),
    VIDEO("Upload_HOST/upload/video", "video/*".toMediaType());

    fun uploadSync(path: String, listener: ((Long, Long, Float, Long) -> Unit)? = null): UploadResult? {
        val file = File(path)
        // A missing path or a directory yields null instead of an error result; the async callers
        // turn that null into code -1 with "file not found".
        if (!file.isFile) return null
        val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.name, ProgressBody(file, mediaType, listener))
                .build()
        val request = Request.Builder().url(HostConfig.getUrl(url)).post(body).build()
        return try {
            // use closes the response on every path. A parse exception thrown inside it falls to
            // the catch below and becomes code -1.
            RetrofitManager.okHttpClient().newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                // A non-2xx reply keeps the HTTP status code and message and carries no URL.
                if (response.isSuccessful) GSON.fromJson(text, UploadResult::class.java)
                else UploadResult(response.code, response.message, null)
            }
        } catch (e: Exception) {
            // Network and parse failures both map to code -1 with the exception's message.
            UploadResult(-1, e.message, null)
        }
    }

    fun uploadAsync(path: String, callback: (UploadResult) -> Unit, listener: ((Long, Long, Float, Long) -> Unit)? = null): Job =
            GlobalScope.launch(Dispatchers.Main) {
                val result = withContext(Dispatchers.IO) { uploadSync(path, listener) }
                callback(result ?: UploadResult(-1, "file not found: $path", null))
            }

    fun uploadAsync(path: String, callback: UrlCallback, listener: ((Long, Long, Float, Long) -> Unit)? = null): Job =
            uploadAsync(path, { result: UploadResult -> callback.onUrl(if (result.isSuccess) result.url else null) }, listener)

    fun uploadMultiFile(callback: (List<UploadResult>) -> Unit, listener: ((Long, Long, Float, Long) -> Unit)?, vararg paths: String): Job =
            GlobalScope.launch(Dispatchers.Main) {
                val results = withContext(Dispatchers.IO) {
                    // Files upload one after another in paths order, and the results keep that
                    // order. The same listener sees each file's progress start again from zero,
                    // because each upload builds a new ProgressBody.
                    paths.map { uploadSync(it, listener) ?: UploadResult(-1, "file not found: $it", null) }
                }
                callback(results)
            }

    fun interface UrlCallback {
        fun onUrl(url: String?)
    }

    private class ProgressBody(
            private val file: File,
            private val type: MediaType,
            private val listener: ((Long, Long, Float, Long) -> Unit)?
    ) : RequestBody() {
        override fun contentType(): MediaType = type

        override fun contentLength(): Long = file.length()

        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            val start = System.currentTimeMillis()
            var sent = 0L
            file.source().use { source ->
                while (true) {
                    // Reads up to SEGMENT bytes straight into the sink's buffer. The flush that
                    // follows pushes them out, so sent counts written bytes, not merely buffered
                    // ones.
                    val read = source.read(sink.buffer, SEGMENT)
                    if (read == -1L) break
                    sink.flush()
                    sent += read
                    listener?.let { notify ->
                        val elapsed = (System.currentTimeMillis() - start).coerceAtLeast(1)
                        val speed = sent * 1000f / elapsed
                        val remaining = if (speed > 0) ((total - sent) / speed * 1000).toLong() else 0L
                        notify(sent, total, speed, remaining)
                    }
                }
            }
        }
    }

    private companion object {
        const val SEGMENT = 8192L
        val GSON = Gson()
    }
}
