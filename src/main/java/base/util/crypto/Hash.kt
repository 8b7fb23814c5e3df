package base.util.crypto

import com.quavatro.ingkee.base.utils.digest.DigestUtils

/**
 * The MD5 of the string as lowercase hex.
 */
fun String.hash(): String = DigestUtils.md5Hex(this)
