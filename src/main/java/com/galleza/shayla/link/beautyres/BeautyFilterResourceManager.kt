/*
 * Keeps a map from filter bundle file names to their paths under the app's "filter_res" files
 * folder. The map is filled by copying bundles from the app's assets and by downloading and
 * unzipping a zip archive. All copying and downloading runs as coroutines on one single-threaded
 * dispatcher, so jobs run one after another. The lifecycle hooks clear the map before new scans.
 * getBundlePath answers from the map and, on a miss, starts a download, so callers must ask again
 * later.
 */
package com.galleza.shayla.link.beautyres

import android.app.Application
import android.content.Context
import android.util.ArrayMap
import app.media.ImageFileChecker
import com.galleza.shayla.formatLog
import com.galleza.shayla.unzipFile
import com.quavatro.ingkee.network.download.param.ReqDownloadParam
import sdk.base.core.context.GlobalContext
import app.log.Logger
import core.component.ComponentBase
import lib.core.base.net.download.DownloadManager
import lib.core.base.net.download.DownloadTask
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object BeautyFilterResourceManager : ComponentBase() {

    /**
     * Set and cleared inside the download coroutine on the filter thread, so a call to
     * startDownload returns early while a download job is running.
     */
    private var downloading: Boolean = false

    private object FilterThreadFactory : ThreadFactory {
        override fun newThread(r: Runnable): Thread = Thread(r, "demo-filter-res-thread")
    }

    /**
     * With one thread, jobs start in launch order. The asset-copy job never suspends, so it
     * finishes before a later download job scans the folder.
     */
    private val BEAUTY_FILTER_DISPATCHER: ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor(FilterThreadFactory).asCoroutineDispatcher()

    /**
     * Always accessed under its own lock. Keys are file names and values are full paths. "Res"
     * entries are scanned second, so they overwrite top-level entries with the same name.
     */
    private val bundlePaths = ArrayMap<String, String>()

    override fun onInit(application: Application) {
        super.onInit(application)
        synchronized(bundlePaths) { bundlePaths.clear() }

        startLoad()
        // Runs after startLoad on the same thread, so its scan already sees the copied asset
        // bundles.
        startDownload()
    }

    override fun onReload() {
        super.onReload()

        synchronized(bundlePaths) { bundlePaths.clear() }

        startDownload()
    }

    override fun onRelease() {
        super.onRelease()

        downloading = false
        synchronized(bundlePaths) { bundlePaths.clear() }
    }

    fun startLoad() {
        GlobalScope.launch(BEAUTY_FILTER_DISPATCHER) {
            copyAssetBundle("baixi.bundle")
            copyAssetBundle("chaobai.bundle")
            copyAssetBundle("landiao.bundle")
            copyAssetBundle("musi.bundle")
            copyAssetBundle("qingyang.bundle")
        }
    }

    fun startDownload() {
        if (downloading) return
        GlobalScope.launch(BEAUTY_FILTER_DISPATCHER) {
            downloading = true

            scanBundleFiles()
            // Only "juzi.bundle" marks the download as present. The five copied asset bundles do
            // not count.
            if (isJuziBundleReady()) {
                Logger.info(formatLog("filter resource is exist"))
                downloading = false
                return@launch
            }

            Logger.info(formatLog("download filter resource start"))
            downLoadSpineResource()
            Logger.info(formatLog("download filter resource finish"))

            downloading = false
        }
    }

    fun isJuziBundleReady(): Boolean {
        return synchronized(bundlePaths) { bundlePaths.size > 0 && bundlePaths["juzi.bundle"].isNullOrEmpty().not() }
    }

    fun getBundlePath(bundleName: String) : String? {
        synchronized(bundlePaths) {
            if (bundlePaths.size > 0 && bundlePaths[bundleName].isNullOrEmpty().not()) {
                return bundlePaths[bundleName]
            }
        }
        // Every miss, including a bundle that never exists, schedules a download check and returns
        // an empty string.
        startDownload()
        return ""
    }

    suspend fun downLoadSpineResource() {
        val url = "https://cdn.filters.example/MTYwODI3MzAzNjI4OCM4NTUjemlw.zip"
        val req = ReqDownloadParam(url)
        val resFile = getResourceDir()
        req.fileName = "filter_res.zip"
        req.folder = resFile.absolutePath
        var result: DownloadTask? = null
        // Cleared by whichever callback fires first, which ends the polling loop below.
        var job = true
        DownloadManager.download(req)
            .doOnNext{
                result = it
                job = false
            }
            .doOnError{
                result = null
                job = false
            }
            .subscribe({}, {})
        // Wait until one of the callbacks above reports the outcome.
        while(job) delay(300)
        if (result?.isSuccess() == true) {
            val name = result?.getFileName() ?: ""
            // Path of the downloaded zip inside the resource folder, for example
            // filter_res/filter_res.zip.
            var destDir = "$resFile${File.separator}$name"
            if (ImageFileChecker.exists(destDir).not()) {
                return
            }
            val unzip = unzipFile(destDir, resFile.absolutePath)
            // The zip is deleted whether or not unzipping succeeded.
            File(destDir).delete()
            if (unzip.not()) {
                Logger.info(formatLog("filter resource unzip fail"))
            } else {
                Logger.info(formatLog("filter resource unzip success"))
                // A rescan picks up the unpacked files, including those in the "Res" subfolder, so
                // isJuziBundleReady can turn true.
                scanBundleFiles()
            }
        } else {
            Logger.error(formatLog("filter resource download fail"))
        }
    }

    private fun getResourceDir() : File {
        val dir = File(GlobalContext.getAppContext().filesDir, "filter_res")
        return dir
    }

    private fun copyAssetBundle(fileName: String) : Boolean {
        val context: Context = GlobalContext.getAppContext()
        // For example, "musi.bundle" becomes <filesDir>/filter_res/musi.bundle.
        val destPath = "${getResourceDir().absolutePath}${File.separator}$fileName"
        return copyAssetsRecursive(context, fileName, destPath)
    }

    // Copies an asset file or directory tree; files that already exist are left untouched.
    private fun copyAssetsRecursive(context: Context, oldPath: String?, dstPath: String?): Boolean {
        try {
            if (!oldPath.isNullOrEmpty() && !dstPath.isNullOrEmpty()) {
                val assetManager = context.assets
                // AssetManager.list returns an empty array for a plain file, which is how a file
                // is told apart from a directory.
                val files = assetManager.list(oldPath)!!
                val dstFile = File(dstPath)

                if (files.isNotEmpty()) {
                    dstFile.mkdirs()
                    for (file in files) {
                        // Child results are ignored, so a failed child does not change this call's
                        // return value.
                        copyAssetsRecursive(context, "$oldPath${File.separator}$file", "$dstPath${File.separator}$file")
                    }
                } else {
                    // An existing file is treated as already copied and is never overwritten.
                    if (dstFile.exists().not()) {
                        dstFile.parentFile?.mkdirs()
                        try {
                            assetManager.open(oldPath).use { inputStream ->
                                FileOutputStream(dstFile).use { outputStream ->
                                    val buffer = ByteArray(1024)
                                    var length: Int
                                    while (true) {
                                        val read = inputStream.read(buffer)
                                        length = read
                                        // read returns -1 at the end of the stream. Only the bytes
                                        // actually read are written.
                                        if (read == -1) break
                                        outputStream.write(buffer, 0, length)
                                    }
                                    outputStream.flush()
                                }
                            }
                        } catch (e: Exception) {
                            // Removes the partial file so the existence check above won't skip it
                            // next time. Rethrowing sends control to the outer catch, which
                            // returns false.
                            dstFile.delete()
                            throw e
                        }
                    } else {
                        return true
                    }
                }
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun scanBundleFiles() {
        synchronized(bundlePaths) {
            // listFiles returns null when the folder is missing, so nothing is added. Existing
            // entries are never removed here.
            getResourceDir().listFiles()?.forEach {
                bundlePaths[it.name] = it.path
            }
            File(GlobalContext.getAppContext().filesDir, "filter_res/Res").listFiles()?.forEach {
                bundlePaths[it.name] = it.path
            }
        }
    }
}
