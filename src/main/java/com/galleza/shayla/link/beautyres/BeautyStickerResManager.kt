/*
 * Downloads sticker resource zips into an app-private "sticker_res" folder and remembers the path
 * on disk for each sticker id. On component creation it scans that folder and, if fewer than four
 * ids are cached, requests the sticker list and loads its first four entries. loadSticker runs an
 * Rx chain on the io scheduler: an in-memory lookup, then a disk lookup, then a download. The
 * download's progress feeds a StickerProgressCache that registered watchers observe, and a
 * finished file's path is stored in both that cache and the path map. The path map is shared
 * between threads and is written only through cacheLocalPath, which keeps the first path stored
 * for each id.
 */
package com.galleza.shayla.link.beautyres

import android.app.Application
import lib.app.beauty.sticker.progress.StickerProgressCache
import lib.app.link.beauty.download.listener.ProgressWatcher
import com.galleza.shayla.link.bean.StickerModel
import com.galleza.shayla.link.model.BeautyApiService
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.network.download.param.ReqDownloadParam
import sdk.base.core.context.GlobalContext
import app.log.Logger
import core.component.ComponentBase
import lib.core.base.net.download.DownloadListener
import lib.core.base.net.download.DownloadManager
import lib.core.base.net.download.DownloadTasks
import lib.core.base.net.download.DownloadTask
import rx.Observable
import rx.schedulers.Schedulers
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Desc manage sticker download & cache
 */
object BeautyStickerResManager : ComponentBase() {

    /**
     * Sticker id to absolute file path, filled by scanLocalFiles, the disk lookup and finished
     * downloads; read by loadSticker's first filter and by the size check in preloadStickers.
     */
    private var localPaths: MutableMap<Int, String> = ConcurrentHashMap()
    /**
     * Receives percent updates and the final path keyed by sticker id; watchers registered through
     * addWatcher observe it.
     */
    private val progressCache: StickerProgressCache = StickerProgressCache()

    fun addWatcher(watcher: ProgressWatcher) {
        progressCache.addWatcher(watcher)
    }

    fun removeWatcher(watcher: ProgressWatcher) {
        progressCache.removeWatcher(watcher)
    }

    /**
     * Set to the whole response body of the sticker list request in preloadStickers.
     */
    var currentSticker: StickerModel? = null

    override fun onCreate(application: Application) {
        super.onCreate(application)
        preloadStickers()
    }

    /**
     * Prepares the download manager and returns whatever DownloadTasks.find gives for the URL,
     * possibly null.
     */
    fun startDownload(stickerUrl: String): DownloadTask? {
        DownloadManager.instance().prepare()
        return DownloadTasks.find(stickerUrl)
    }

    /**
     * For example, id 12 gives "shayla_sticker_12.zip"; scanLocalFiles reads the id back from
     * between the last "_" and the last ".".
     */
    private fun fileNameFor(stickerId: Int): String {
        return "shayla_sticker_$stickerId.zip"
    }

    private fun getStickerDir(): File {
        val context = GlobalContext.getAppContext()
        return File(context.filesDir, "sticker_res")
    }

    /**
     * existCallBack fires only when the file is already known, from the map or from disk, and with
     * (0, "") for id 0; a fresh download reports through progressCache.putPath instead. leftTimes
     * counts attempts against the limit of 3.
     */
    fun loadSticker(
        stickerId: Int,
        resUrl: String,
        leftTimes: Int,
        existCallBack: (Int, String) -> Unit
    ) {

        Logger.i(
            "BeautyStickerResManager",
            "sticker get sticker url = $resUrl id = $stickerId map size = ${localPaths.size}"
        )
        if (stickerId == 0) {
            existCallBack(0, "")
            return
        }
        // Computed once, before the chain starts. Both lookups run only when the download manager
        // reports a finished task for this URL; otherwise the id goes straight to the download
        // step.
        val hasFinished = isDownloaded(resUrl)
        Logger.i("BeautyStickerResManager", "start-download has finished = $hasFinished")
        // The chain emits the id once; any filter returning false ends it there, and callbacks run
        // on an io thread.
        Observable.just(stickerId)
            .subscribeOn(Schedulers.io())
            .filter {
                // only use local path
                if (hasFinished && localPaths.isNotEmpty()) {
                    val path = localPaths[stickerId]
                    if (!path.isNullOrEmpty()) {
                        Logger.i(
                            "BeautyStickerResManager",
                            "sticker load local path = $path)"
                        )
                        existCallBack(stickerId, path)
                        return@filter false
                    }
                    return@filter true
                }
                return@filter true
            }
            .filter {
                // look the file up on disk
                if (!hasFinished) return@filter true
                val path = findLocalPath(stickerId)
                Logger.i(
                    "BeautyStickerResManager",
                    "sticker load file path = $path)"
                )
                if (path.isEmpty()) return@filter true
                // cache path & return existing file path
                existCallBack(stickerId, path)
                // Does not replace a path already stored for this id.
                cacheLocalPath(stickerId, path)
                return@filter false
            }
            .flatMap {
                Logger.i(
                    "BeautyStickerResManager",
                    "sticker start download url = $resUrl"
                )
                val downloadListener = object : DownloadListener {
                    override fun onProgress(task: DownloadTask?) {
                        Logger.i(
                            "BeautyStickerResManager",
                            "sticker download stickerId = $stickerId progress = ${task?.progress
                                ?: 0} &length = ${task?.downloadedLength} & total = ${task?.totalLength}"
                        )
                        // Fraction to percent, e.g. 0.37 becomes 37; a null task reports 0.
                        progressCache.updateProgress(
                            stickerId,
                            (((task?.progress ?: 0f) * 100).toInt())
                        )
                    }

                    // The outcome is read from the item emitted by DownloadTasks.start, not from
                    // these callbacks.
                    override fun onFailure(task: DownloadTask?, message: String?, exception: Exception?) {}
                    override fun onComplete(task: DownloadTask?) {}

                }

                val reqDownloadParam = ReqDownloadParam(resUrl)
                reqDownloadParam.folder = getStickerDir().absolutePath
                reqDownloadParam.fileName =
                    fileNameFor(stickerId)
                DownloadTasks.start(downloadListener, reqDownloadParam)
            }
            .filter {
                // A failure with leftTimes 0 starts a new chain with 1, then 2, then 3, after
                // which no further attempt is made. This chain still ends here when isSuccess is
                // false.
                val isSuccess = it != null && it.isSuccess()
                // retry while the attempt count is below 3
                if (!isSuccess && leftTimes < 3) {
                    loadSticker(stickerId, resUrl, leftTimes + 1, existCallBack)
                }
                Logger.i(
                    "BeautyStickerResManager",
                    "sticker download success isSuccess = $isSuccess"
                )
                return@filter isSuccess
            }
            .map {
                // Rebuilds the full path from the folder and the file name carried by the result.
                return@map File(getStickerDir().absolutePath, it.fileName)
            }
            .filter { it != null && it.exists() }
            .doOnNext {
                Logger.i(
                    "BeautyStickerResManager",
                    "sticker download success path = ${it.absolutePath}"
                )
                // putPath informs watchers of the finished file before the path is cached for
                // later lookups.
                progressCache.putPath(stickerId, it.absolutePath)
                cacheLocalPath(stickerId, it.absolutePath)
            }
            .subscribe({}, {})
    }
    
    /**
     * Lists the sticker folder and returns the full path of the entry whose name exactly matches
     * this id's file name, or "" when the folder is missing, empty or has no match.
     */
    private fun findLocalPath(stickerId: Int): String {
        val stickerDir = getStickerDir()
        if (stickerDir.isDirectory && stickerDir.exists()) {
            val files = stickerDir.list()
            if (files.isNullOrEmpty()) return ""
            val iterator = files.iterator()
            while (iterator.hasNext()) {
                val name = iterator.next()
                if (name == fileNameFor(stickerId)) {
                    return getStickerDir().absolutePath + File.separator + name
                }
            }
        }
        return ""
    }

    fun isDownloaded(stickerUrl: String): Boolean {
        DownloadManager.instance().prepare()
        // A URL with no task gives null, so the check is false.
        val task: DownloadTask? = DownloadTasks.find(stickerUrl)
        // status 4 marks a finished download
        return task?.status == 4
    }

    /**
     * Rebuilds the path map from file names: "shayla_sticker_12.zip" yields the id 12. A name with
     * no "." gives end -1 and is skipped. A segment that is not a number makes parseInt throw
     * NumberFormatException, which ends the scan.
     */
    fun scanLocalFiles() {
        val stickerDir = getStickerDir()
        if (stickerDir.exists()) {
            val files = stickerDir.list()
            if (files != null) {
                val iterator = files.iterator()
                while (iterator.hasNext()) {
                    val name = iterator.next()
                    if (name == null || name.isEmpty()) {
                        continue
                    }
                    // the sticker id sits between the last "_" and the last "."
                    val start = name.lastIndexOf("_") + 1
                    val end = name.lastIndexOf(".")
                    if (start < end) {
                        val id = Integer.parseInt(name.substring(start, end))
                        cacheLocalPath(
                            id,
                            getStickerDir().toString() + File.separator + name
                        )
                    }
                }
            }
        }
    }

    fun preloadStickers() {
        // preload the first four stickers
        scanLocalFiles()
        // Returns early once at least four paths are cached, so no request is made.
        if (localPaths.isNotEmpty() && localPaths.size >= 4) {
            return
        }
        RetrofitManager.request(
            BeautyApiService::class.java,
            { getStickersList() },
            { body ->
                currentSticker = body
                val info = body.data?.stickers_info
                // A null list gives no indices, so nothing is loaded.
                for (i in info?.indices ?: emptyList()) {
                    // Only indices 0 to 3 are loaded.
                    if (i <= 3) {
                        val stickerInfo = body.data?.stickers_info?.get(i)
                        if (stickerInfo != null) {
                            // Passing 3 as leftTimes means a failed download here is not retried.
                            // The callback only logs, and a missing URL becomes "".
                            loadSticker(
                                stickerInfo.sticker_id,
                                stickerInfo.sticker_resource_url ?: "",
                                3,
                                { id: Int, path: String ->
                                    Logger.i(
                                        "BeautyStickerResManager",
                                        "download sticker id = $id path = $path"
                                    )
                                })
                        }
                    }
                }
            },
            onError = {}
        )
    }

    private fun cacheLocalPath(id: Int, path: String) {
        // Locking on this object makes the check and the put one step, so when two threads race
        // the first path stays.
        synchronized(this) {
            if (!localPaths.containsKey(id)) {
                localPaths[id] = path
            }
        }
    }

}
