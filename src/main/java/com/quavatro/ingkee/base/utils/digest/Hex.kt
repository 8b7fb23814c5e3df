/*
 * Forwards byte arrays to HashUtil.toHex and returns its string.
 */
package com.quavatro.ingkee.base.utils.digest

import app.digest.HashUtil

object Hex {

    @JvmStatic
    fun encodeHexString(data: ByteArray): String = HashUtil.toHex(data)
}
