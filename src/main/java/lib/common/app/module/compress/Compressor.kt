/*
 * Gzips a byte array in memory.
 */
package lib.common.app.module.compress

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

object Compressor {

    @JvmStatic
    fun compress(data: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        // Closing the gzip stream through use writes its trailer before the bytes are read out.
        GZIPOutputStream(out).use { it.write(data) }
        return out.toByteArray()
    }
}
