package app.codec

import com.galleza.shayla.util.getGson

/**
 * Message lists as JSON text.
 */
object MessageListCodec {

    @JvmStatic
    fun encode(list: List<*>): String = getGson().toJson(list)
}
