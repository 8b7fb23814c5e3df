/*
 * Keeps one launcher banner as Gson JSON in the default MMKV store, and keeps its picture in the
 * image cache directory as a PNG. downloadBannerImage fetches the bitmap through ImageLoader and
 * deletes the picture named by the previously stored banner. It then writes the new picture, puts
 * its absolute path in localUrl and saves the whole model under "launcher_banner". loadBanner and
 * saveBanner read and write that JSON as a round trip.
 */
package app.banner

import android.graphics.Bitmap
import com.galleza.shayla.http.BannerInfoBean
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import app.cache.CacheDirs
import app.image.ImageLoader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BannerCache{
    fun loadBanner(key: String): BannerInfoBean? {
        // saveBanner marks a cleared key with an empty string, so a cleared key reads the same as
        // a missing one and yields null.
        val json = MMKV.defaultMMKV().getString(key, "")
        if (json.isNullOrEmpty()) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(json, BannerInfoBean::class.java)
    }

    fun downloadBannerImage(bannerItemModel: BannerInfoBean) {
        ImageLoader.loadBitmap(bannerItemModel.pic, bannerItemModel.id,
                object : ImageLoader.BitmapCallback {
                    override fun onBitmapLoaded(reqId: Int, bitmap: Bitmap?) {
                        if (bitmap != null) {
                            val dir = File(CacheDirs.imageCacheDir())
                            if (!dir.exists()) {
                                dir.mkdir()
                            }
                            // The name comes from the hash of pic, so the same picture always maps
                            // to the same file. The hash can be negative, giving a name such as
                            // "-12345.png".
                            val file = File(dir, bannerItemModel.pic.hashCode().toString() + ".png")
                            //delete old picture
                            val old = loadBanner("launcher_banner")
                            // The old path is read before the new file is written, so when old and
                            // new pics hash alike the file is deleted and then recreated.
                            if (old != null && !old.localUrl.isNullOrEmpty()) {
                                val oldFile = File(old.localUrl!!)
                                if (oldFile.exists())
                                    oldFile.delete()
                            }
                            try {
                                FileOutputStream(file).use { fos ->
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                                    fos.flush()
                                }
                                bannerItemModel.localUrl = file.absolutePath
                                // Reached only after the stream closes without an IOException; on
                                // failure the stored banner is left unchanged.
                                saveBanner("launcher_banner", bannerItemModel)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    fun saveBanner(key: String, bannerItemModel: BannerInfoBean?) {
        if (bannerItemModel == null) {
            // Storing an empty string rather than removing the key makes loadBanner return null
            // for it.
            MMKV.defaultMMKV().encode(key, "")
        } else {
            val gson = Gson()
            MMKV.defaultMMKV().encode(key, gson.toJson(bannerItemModel))
        }
    }
}
