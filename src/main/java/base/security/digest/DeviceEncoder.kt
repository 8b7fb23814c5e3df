/*
 * Encodes bytes as their MD5 digest in hex, through HashUtil.
 */
package base.security.digest

import app.digest.HashUtil

object DeviceEncoder {

    @JvmStatic
    fun encode(data: ByteArray): String = HashUtil.md5Hex(data)
}
