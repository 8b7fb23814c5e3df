/*
 * Clears the crop cache when the component initialises and keeps per-user image cache records.
 * onInit passes the crop cache directory through RxJava steps on the IO scheduler: path to File, a
 * directory check, a listing of .png children, deletion, and finally removal of MediaStore image
 * rows under each deleted path. UserImageCache wraps a repository keyed by the logged-in uid and
 * does nothing when no user is logged in. In debug builds, startup also scans videos and logs how
 * many it found.
 */
package com.galleza.shayla.base

import android.content.Context
import android.provider.MediaStore
import com.galleza.shayla.repository.entity.UserImageCacheEntity
import com.galleza.shayla.repository.user.UserImageCacheRepository
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.toLogMessage
import com.galleza.shayla.util.scanVideos
import com.quavatro.ingkee.network.http.DefaultSubscriber
import java.io.File
import java.io.FileFilter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.util.ResourceUtil
import app.log.Logger
import core.component.ComponentBase
import base.module.env.AppEnv
import app.login.LoginManager
import sdk.core.common.storage.cache.CachePaths
import rx.Observable
import rx.functions.Func1

object CacheComponent : ComponentBase() {

    /**
     * Built on first access, so the repository is looked up then rather than when the object
     * loads.
     */
    val imageCache by lazy {
        UserImageCache(UserModelRepositoryGlue.instance.getRepository().imageCacheRepository)
    }

    override fun onInit(context: Context) {
        super.onInit(context)

        // clear crop cache.
        rx.Observable.just(CachePaths.cropCacheDir(context))
            .observeOn(rx.schedulers.Schedulers.io())
            .map(PathToFile)
            .filter(DirectoryCheck)
            .concatMap(ChildFileLister)
            .filter(FileDeleter)
            .doOnNext(MediaCacheCleaner(context))
            .subscribe(DefaultSubscriber("clear crop catch error."))
    }

    override fun onAppStartUp() {
        super.onAppStartUp()
        if (AppEnv.isDebug()) {
            // Runs only in debug builds, on the IO dispatcher in GlobalScope, so the scan is not
            // tied to any lifecycle.
            GlobalScope.launch(Dispatchers.IO) {
                //test cursor
                val fileList = scanVideos(ResourceUtil.getAppContext())
                Logger.d("cursoring video size ${fileList.size}".toLogMessage())
            }
        }
    }

    fun clearImageCache() {
        imageCache.clearAll()
    }

    private object PathToFile : Func1<String, File>{
        override fun call(path: String): File = File(path)
    }

    private object DirectoryCheck : Func1<File, Boolean>{
        override fun call(f: File): Boolean = f.exists() && f.isDirectory
    }

    private object ChildFileLister : Func1<File, Observable<out File>>{
        override fun call(f: File): Observable<out File> {
            val files = f.listFiles()
            // Yields nothing for a missing or empty listing; otherwise it emits only the children
            // whose names end with .png.
            return if (files == null || files.isEmpty()) Observable.empty() else Observable.from(f.listFiles(PngFileFilter))
        }

        //目前只检索png
        private object PngFileFilter : FileFilter{
            override fun accept(file: File) = file.name.endsWith(".png")
        }
    }

    private object FileDeleter : Func1<File, Boolean>{
        override fun call(f: File): Boolean = f.exists() && f.delete()
    }

    private class MediaCacheCleaner(private val context: Context) : rx.functions.Action1<File> {
        override fun call(f: File) {
            CacheComponent.deleteMediaByPathPrefix(context, f.absolutePath)
        }
    }

    private fun deleteMediaByPathPrefix(context: Context, path: String) {
        // The argument gets a trailing %, so for /cache/crop/a.png the LIKE matches that path and
        // any path that starts with it. Exceptions are caught here, so one failed delete does not
        // end the stream.
        val where = MediaStore.Images.Media.DATA + " like ?"
        try {
            //clear cache image
            context.contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, arrayOf("$path%"))
        } catch (e : Exception) {
            Logger.d("clear crop cache error."+e.message)
        }
    }

    /**
     * Every method checks login first and returns early (null for findByPath), and every row is
     * scoped to the current uid, so clearAll removes only that user's entries.
     */
    class UserImageCache(val repository: UserImageCacheRepository) {

        fun saveImage(path: String, width: Int, height: Int, url: String) {
            if (!LoginManager.getInstance().isLoggedIn) return
            val entity = UserImageCacheEntity().apply {
                uid = LoginManager.getInstance().uid
                this.path = path
                this.width = width
                this.height = height
                this.url = url
            }
            repository.insert(entity)
        }

        fun clearAll() {
            if (!LoginManager.getInstance().isLoggedIn) return
            repository.deleteAll(LoginManager.getInstance().uid)
        }

        fun findByPath(path: String): UserImageCacheEntity? {
            if (!LoginManager.getInstance().isLoggedIn) return null
            return repository.find(LoginManager.getInstance().uid, path)
        }
    }

}
