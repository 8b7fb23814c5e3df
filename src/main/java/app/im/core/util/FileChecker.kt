/*
 * Accepts a path only if it names an existing regular file of non-zero length. Null, blank,
 * directory and empty-file paths all fail.
 */
package app.im.core.util

import java.io.File

object FileChecker {

    @JvmStatic
    fun isValidFile(path: String?): Boolean {
        if (path.isNullOrBlank()) return false
        val file = File(path)
        return file.isFile && file.length() > 0
    }
}
