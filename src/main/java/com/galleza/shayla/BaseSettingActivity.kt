/*
 * Base for setting screens: onCreate sets the layout from getLayoutResId and then calls initBar,
 * which wires the title bar's left button to finishPage. The back button also routes to
 * finishPage, so a subclass that overrides it changes both exits. The class also gives helpers
 * that total the bytes under a file or folder, format a byte count as text, and empty the cache
 * folders off the main thread.
 */
package com.galleza.shayla

import android.os.Bundle
import app.cache.CacheDirs
import app.crash.ConfirmListener
import app.voice.CacheUtils
import com.galleza.shayla.base.BaseActivity
import com.quavatro.ingkee.common.widget.view.CommonTitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale

abstract class BaseSettingActivity : BaseActivity() {
    var titleBar: CommonTitleBar ?= null

    abstract fun getLayoutResId(): Int
    open fun initBar() {
        titleBar = findViewById(R.id.title_bar)
        titleBar?.setLeftClick { finishPage() }
    }

    override fun onBackPressed() {
        finishPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        initBar()
    }

    open fun finishPage() {
        finish()
    }

    /**
     * Walks folders recursively; a missing path, or a folder whose listing returns null, counts as
     * 0 bytes.
     */
    fun getFileSize(file: File): Long = when {
        !file.exists() -> 0L
        file.isFile -> file.length()
        else -> file.listFiles()?.sumOf { getFileSize(it) } ?: 0L
    }

    @JvmName("fileSizeOf")
    fun File.getFileSize(): Long = getFileSize(this)

    /**
     * Divides by 1024 until the value is below 1024 or reaches TB, e.g. 1572864 gives 1536.0 KB,
     * then 1.5 MB, printed as "1.5MB". Locale.US keeps the decimal point a dot.
     */
    fun formatSize(size: Long): String {
        if (size < 1024) return "${size}B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = size / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit])
    }

    fun Long.formatFileSize(): String = formatSize(this)

    /**
     * onConfirm when the clearing starts, onCancel once every cache directory has been emptied.
     */
    fun clearCache(listener: ConfirmListener) {
        listener.onConfirm()
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // Only the contents of each folder are deleted, not the folder itself; a folder
                // that lists as null is skipped.
                listOf(
                    CacheDirs.getImageCacheDir(),
                    CacheDirs.getTempDir(),
                    CacheDirs.getCachePath(),
                    CacheUtils.getBgCacheDir(),
                    CacheUtils.getVoiceCacheDir(),
                    GiftResourceManager.getResourceDir().absolutePath
                ).forEach { path -> File(path).listFiles()?.forEach { it.deleteRecursively() } }
            }
            // withContext suspends until the IO block returns, so this runs on Main only after all
            // deletes end.
            listener.onCancel()
        }
    }
}
