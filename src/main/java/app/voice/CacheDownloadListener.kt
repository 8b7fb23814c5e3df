/*
 * Adapts the video library's cache-download listener to a lambda, passing event type and URL
 * unchanged.
 */
package app.voice

import com.quavatro.meelivevideo.VideoEvent

class CacheDownloadListener(val callback: (String, String) -> Unit): VideoEvent.CacheDownloadInfoEventListener {
    override fun OnCacheDownloadInfoEventListener(eventType: String, url: String) {
        callback.invoke(eventType, url)
    }
}
