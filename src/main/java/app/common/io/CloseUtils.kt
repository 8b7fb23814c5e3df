/*
 * Closes the closeable if it is non-null and ignores IOException; any other exception still
 * propagates.
 */
package app.common.io

import java.io.Closeable
import java.io.IOException

object CloseUtils {

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }
}
