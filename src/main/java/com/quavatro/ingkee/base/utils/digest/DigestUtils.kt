/*
 * Forwards text to HashUtil.hash and returns its string result.
 */
package com.quavatro.ingkee.base.utils.digest

import app.digest.HashUtil

object DigestUtils {

    @JvmStatic
    fun md5Hex(text: String): String = HashUtil.hash(text)
}
