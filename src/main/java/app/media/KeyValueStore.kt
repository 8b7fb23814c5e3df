/*
 * Stores typed values under string keys in one named MMKV instance. Booleans, Ints, Longs, Floats
 * and Doubles are written natively; anything else is written as its string. Reads choose the
 * decoder from the default's type.
 */
package app.media

import android.os.Handler
import android.os.Looper
import com.tencent.mmkv.MMKV

class KeyValueStore(name: String) {

    private val kv: MMKV = MMKV.mmkvWithID(name)

    fun put(key: String, postOnUiThread: Boolean, value: Any?) {
        if (postOnUiThread) {
            // Posted writes run later on the main looper, so a get right after this call can still
            // return the old value.
            Handler(Looper.getMainLooper()).post { write(key, value) }
        } else {
            write(key, value)
        }
    }

    /**
     * Boolean, Int and Long defaults use their own decoders. Every other default, null included,
     * is read as a String.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String, default: T): T = when (default) {
        is Boolean -> kv.decodeBool(key, default)
        is Int -> kv.decodeInt(key, default)
        is Long -> kv.decodeLong(key, default)
        else -> kv.decodeString(key, default as String?)
    } as T

    private fun write(key: String, value: Any?) {
        when (value) {
            is Boolean -> kv.encode(key, value)
            is Int -> kv.encode(key, value)
            is Long -> kv.encode(key, value)
            is Float -> kv.encode(key, value)
            is Double -> kv.encode(key, value)
            else -> kv.encode(key, value?.toString())
        }
    }
}
