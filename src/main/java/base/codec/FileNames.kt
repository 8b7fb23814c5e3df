/*
 * Names a file by the MD5 hex digest of the string.
 */
@file:JvmName("FileNames")

package base.codec

import com.quavatro.ingkee.base.utils.digest.DigestUtils

fun String.fileNameOf(): String = DigestUtils.md5Hex(this)
