/*
 * Plays short sounds from a SoundPool, keyed by small indices, and playThrottled suppresses
 * repeats of the same index within 300 ms. init must run first, since play returns false until a
 * sound has finished loading.
 */
package app.device.rom

import android.media.AudioManager
import android.media.SoundPool
import android.os.Handler
import android.util.SparseArray
import sdk.base.core.context.GlobalContext

/**
 * <pre>
 *     desc   : 音频播放帮助类
 * </pre>
 */
object SoundPlayer {

    /**
     * Handler() binds to the looper of the thread that first touches SoundPlayer, so that thread
     * needs a Looper.
     */
    private val handler = Handler()
    private var pool: SoundPool? = null
    private var loaded = false
    private var soundIds: SparseArray<Int?>? = null

    fun init() {
        if (pool == null) {
            pool = SoundPool(2, AudioManager.STREAM_MUSIC, 0).also {
                it.setOnLoadCompleteListener { _, _, _ ->
                    loaded = true
                    pool?.setOnLoadCompleteListener(null)
                }
            }
        }
        if (soundIds == null) {
            soundIds = SparseArray()
            // raw sound resource
            soundIds!!.put(0, pool?.load(GlobalContext.getContext(), 2131755009, 1))
        }
    }

    fun play(index: Int): Boolean {
        if (!loaded) return false
        val soundId = soundIds!!.get(index, -1) ?: -1
        if (soundId <= 0) return false
        val streamId = pool?.play(soundId, 1f, 1f, 0, 0, 1f)
        return streamId == null || streamId != 0
    }

    fun playDefault() {
        playThrottled(0)
    }

    fun playThrottled(index: Int) {
        if (!handler.hasMessages(index)) {
            play(index)
            // The delayed message is only a marker and nothing handles it. While it is pending,
            // hasMessages(index) blocks further plays of that index.
            handler.sendEmptyMessageDelayed(index, 300)
        }
    }
}
