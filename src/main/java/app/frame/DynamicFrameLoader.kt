package app.frame

import android.content.Context
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Loads animated (SVGA) avatar frames once per URL and keeps them in memory; every registered
 * callback hears about each finished or failed load.
 */
object DynamicFrameLoader {

    interface Callback {
        fun onLoaded(url: String)

        fun onFailed()
    }

    private val entities = HashMap<String, SVGAVideoEntity>()
    private val loading = HashSet<String>()
    private val listeners = CopyOnWriteArrayList<Callback>()

    @JvmStatic
    fun getEntity(url: String): SVGAVideoEntity? = entities[url]

    /**
     * Returns the cached entity, or null while the frame is fetched; listeners hear the outcome.
     */
    @JvmStatic
    @Throws(MalformedURLException::class)
    fun load(context: Context, url: String): SVGAVideoEntity? {
        entities[url]?.let { return it }
        if (!loading.add(url)) return null
        SVGAParser(context).decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                loading.remove(url)
                entities[url] = videoItem
                listeners.forEach { it.onLoaded(url) }
            }

            override fun onError() {
                loading.remove(url)
                listeners.forEach { it.onFailed() }
            }
        })
        return null
    }

    @JvmStatic
    fun addListener(callback: Callback) {
        if (!listeners.contains(callback)) listeners.add(callback)
    }

    @JvmStatic
    fun removeListener(callback: Callback) {
        listeners.remove(callback)
    }
}
