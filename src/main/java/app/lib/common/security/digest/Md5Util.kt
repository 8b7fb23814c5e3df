/*
 * Hashes bytes with MD5; each digest byte becomes two hex digits, giving 32 characters.
 */
package app.lib.common.security.digest

import java.security.MessageDigest

object Md5Util {
    /** Lower-case hex MD5 of [data]. */
    @JvmStatic
    fun encode(data: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(data).joinToString("") { "%02x".format(it) }
}
