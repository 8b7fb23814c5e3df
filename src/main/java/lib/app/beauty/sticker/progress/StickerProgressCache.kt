/*
 * Keeps the last percent and the finished file path for each sticker id, and passes every update
 * on to the registered watchers. putPath records 100 and sends onComplete instead of onProgress.
 */
package lib.app.beauty.sticker.progress

import lib.app.link.beauty.download.listener.ProgressWatcher
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StickerProgressCache {

    private val watchers = CopyOnWriteArrayList<ProgressWatcher>()
    private val progress = ConcurrentHashMap<Int, Int>()
    private val paths = ConcurrentHashMap<Int, String>()

    fun addWatcher(watcher: ProgressWatcher) {
        // Keeps a watcher from being listed twice, so it gets one callback per update.
        if (!watchers.contains(watcher)) {
            watchers.add(watcher)
        }
    }

    fun removeWatcher(watcher: ProgressWatcher) {
        watchers.remove(watcher)
    }

    fun updateProgress(stickerId: Int, percent: Int) {
        progress[stickerId] = percent
        // Watchers run on the caller's thread. The copy-on-write list lets a watcher remove itself
        // during the loop.
        watchers.forEach { it.onProgress(stickerId, percent) }
    }

    fun putPath(stickerId: Int, path: String) {
        paths[stickerId] = path
        progress[stickerId] = 100
        watchers.forEach { it.onComplete(stickerId) }
    }
}
