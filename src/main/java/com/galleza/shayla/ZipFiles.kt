/*
 * Extracts every entry of a zip file under a target directory, creating folders as needed, and
 * reports success as a Boolean.
 */
package com.galleza.shayla

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

fun unzipFile(zipPath: String, destDir: String): Boolean {
    val root = File(destDir)
    return try {
        ZipInputStream(FileInputStream(zipPath)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val out = File(root, entry.name)
                val rootPath = root.canonicalPath
                val outPath = out.canonicalPath
                // Canonical paths resolve "..": an entry "../x" lands beside root, fails the
                // prefix check and aborts the whole extraction.
                if (outPath != rootPath && !outPath.startsWith(rootPath + File.separator)) {
                    throw SecurityException("Entry is outside the target directory: ${entry.name}")
                }
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    FileOutputStream(out).use { zip.copyTo(it) }
                }
                zip.closeEntry()
                entry = zip.nextEntry
            }
        }
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
