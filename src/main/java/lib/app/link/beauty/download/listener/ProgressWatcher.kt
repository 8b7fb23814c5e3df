/*
 * Callbacks for progress and completion of items identified by index.
 */
package lib.app.link.beauty.download.listener

interface ProgressWatcher {

    fun onProgress(index: Int, progress: Int)

    fun onComplete(index: Int)
}
