/*
 * Logs to logcat, to an optional callback and to rolling files under a directory chosen in init.
 * Every level method ends in print. print sends text to logcat while no config is set or the
 * config has debug on, and calls onPrint every time. It writes a file line and calls onWrite only
 * after init. Files are named by prefix and day and roll to a numbered name once maxFileSize is
 * reached. writer, logFile and logFileSize are one piece of state guarded by the object's monitor.
 */
package app.log

import android.content.Context
import android.util.Log
import core.log.config.LogConfig
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Logger {

    private const val TAG = "Logger"
    /**
     * Log.ASSERT serves as the fatal level; levelName prints it as F.
     */
    private const val LEVEL_FATAL = Log.ASSERT

    interface LogCallback {
        fun onPrint(level: Int, message: String?, vararg args: Any?)
        fun onWrite(level: Int, message: String?, vararg args: Any?)
    }

    /**
     * Stays null until init; getInstance and print treat null as not initialized.
     */
    private var config: LogConfig? = null
    private var callback: LogCallback? = null
    private var writer: BufferedWriter? = null
    private var logFile: File? = null
    /**
     * Bytes in the current file, seeded from its length on open and compared with maxFileSize
     * after each line.
     */
    private var logFileSize = 0L
    /**
     * SimpleDateFormat is not thread-safe; both formatters are used only while the object's
     * monitor is held.
     */
    private val lineTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    private val fileDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    @JvmStatic
    fun init(context: Context, config: LogConfig, callback: LogCallback?) {
        synchronized(this) {
            // Closing first lets init run again, releasing the previous file before the new
            // directory is opened.
            closeWriter()
            this.config = config
            this.callback = callback
            // Without a logDir in the config, logs go to a log folder under the app's files
            // directory.
            val dir = File(config.logDir ?: File(context.filesDir, "log").absolutePath)
            dir.mkdirs()
            openWriter(dir)
        }
    }

    @JvmStatic
    fun getInstance(): Logger? = if (config != null) this else null

    @JvmStatic
    fun flush() {
        synchronized(this) {
            try {
                writer?.flush()
            } catch (e: IOException) {
                Log.w(TAG, "flush failed", e)
            }
        }
    }

    @JvmStatic
    fun d(message: String?) = print(Log.DEBUG, TAG, message)

    @JvmStatic
    fun d(tag: String, message: String?) = print(Log.DEBUG, tag, message)

    @JvmStatic
    fun d(format: String, vararg args: Any?) = print(Log.DEBUG, TAG, applyFormat(format, args))

    @JvmStatic
    fun debug(message: String?) = print(Log.DEBUG, TAG, message)

    @JvmStatic
    fun debug(tag: String, message: String?) = print(Log.DEBUG, tag, message)

    @JvmStatic
    fun debug(format: String, vararg args: Any?) = print(Log.DEBUG, TAG, applyFormat(format, args))

    @JvmStatic
    fun log(message: String?) = print(Log.DEBUG, TAG, message)

    @JvmStatic
    fun log(tag: String, message: String?) = print(Log.DEBUG, tag, message)

    @JvmStatic
    fun log(format: String, vararg args: Any?) = print(Log.DEBUG, TAG, applyFormat(format, args))

    @JvmStatic
    fun logWithTag(tag: String, message: String?) = print(Log.DEBUG, tag, message)

    @JvmStatic
    fun logFormat(format: String, vararg args: Any?) = print(Log.DEBUG, TAG, applyFormat(format, args))

    @JvmStatic
    fun i(message: String?) = print(Log.INFO, TAG, message)

    @JvmStatic
    fun i(tag: String, message: String?) = print(Log.INFO, tag, message)

    @JvmStatic
    fun info(message: String?) = print(Log.INFO, TAG, message)

    @JvmStatic
    fun info(tag: String, message: String?) = print(Log.INFO, tag, message)

    @JvmStatic
    fun info(format: String, vararg args: Any?) = print(Log.INFO, TAG, applyFormat(format, args))

    @JvmStatic
    fun w(message: String?) = print(Log.WARN, TAG, message)

    @JvmStatic
    fun warn(message: String?) = print(Log.WARN, TAG, message)

    @JvmStatic
    fun warn(tag: String, message: String?) = print(Log.WARN, tag, message)

    @JvmStatic
    fun warn(format: String, vararg args: Any?) = print(Log.WARN, TAG, applyFormat(format, args))

    @JvmStatic
    fun e(message: String?) = print(Log.ERROR, TAG, message)

    @JvmStatic
    fun error(message: String?) = print(Log.ERROR, TAG, message)

    @JvmStatic
    fun error(tag: String, message: String?) = print(Log.ERROR, tag, message)

    @JvmStatic
    fun error(format: String, vararg args: Any?) = print(Log.ERROR, TAG, applyFormat(format, args))

    @JvmStatic
    fun error(throwable: Throwable?, format: String, vararg args: Any?) =
        print(Log.ERROR, TAG, applyFormat(format, args) + "\n" + Log.getStackTraceString(throwable))

    @JvmStatic
    fun errorFormat(format: String, vararg args: Any?) = print(Log.ERROR, TAG, applyFormat(format, args))

    @JvmStatic
    fun failFormat(format: String, vararg args: Any?) = print(Log.ERROR, TAG, applyFormat(format, args))

    @JvmStatic
    fun alert(format: String, vararg args: Any?) = print(Log.ERROR, TAG, applyFormat(format, args))

    @JvmStatic
    fun f(message: String?) = print(LEVEL_FATAL, TAG, message)

    /**
     * With no args the format is returned unchanged, so a message containing % is not parsed as a
     * format string.
     */
    private fun applyFormat(format: String, args: Array<out Any?>): String =
        if (args.isEmpty()) format else String.format(Locale.US, format, *args)

    private fun print(level: Int, tag: String, message: String?) {
        // A null message is logged as the text null.
        val text = message ?: "null"
        val current = config
        if (current == null || current.debug) {
            Log.println(level, tag, text)
        }
        // onPrint fires even before init; onWrite fires once a config exists, whether or not the
        // line reached a file.
        callback?.onPrint(level, text)
        if (current != null) {
            writeLine(level, tag, text, current)
            callback?.onWrite(level, text)
        }
    }

    @Synchronized
    private fun writeLine(level: Int, tag: String, message: String, current: LogConfig) {
        // Without an open file, as after openWriter failed, the line is dropped.
        val out = writer ?: return
        try {
            val line = lineTimeFormat.format(Date()) + " " + levelName(level) + "/" + tag +
                " [" + Thread.currentThread().name + "] " + message + "\n"
            out.write(line)
            // Counts the line's bytes in the platform default charset, which FileWriter also uses,
            // so the count tracks the file length.
            logFileSize += line.toByteArray().size
            val file = logFile
            // A maxFileSize of 0 or less disables rolling. Example: with max 1000 and 990 bytes
            // written, a 20-byte line brings the count to 1010, so the file is closed and
            // openWriter picks the next name.
            if (file != null && current.maxFileSize > 0 && logFileSize >= current.maxFileSize) {
                closeWriter()
                // openWriter reopens in the same directory; the full file is skipped by its length
                // check, and a new day starts a fresh base name.
                file.parentFile?.let { openWriter(it) }
            }
        } catch (e: IOException) {
            Log.w(TAG, "write failed", e)
        }
    }

    private fun openWriter(dir: File) {
        val prefix = config?.namePrefix ?: "log"
        val day = fileDateFormat.format(Date())
        var index = 0
        var file = File(dir, "${prefix}_${day}.log")
        val maxSize = config?.maxFileSize ?: 0L
        // Skips full files: with prefix log, if log_DAY.log and log_DAY_1.log have both reached
        // maxSize, log_DAY_2.log is opened.
        while (maxSize > 0 && file.length() >= maxSize) {
            index++
            file = File(dir, "${prefix}_${day}_$index.log")
        }
        try {
            // Opens in append mode, so a restart continues the current day's file.
            writer = BufferedWriter(FileWriter(file, true))
            logFile = file
            // Starting from the existing length keeps the roll point right for a file that is
            // being appended to.
            logFileSize = file.length()
        } catch (e: IOException) {
            Log.w(TAG, "cannot open log file $file", e)
            writer = null
            logFile = null
        }
    }

    private fun closeWriter() {
        try {
            writer?.close()
        } catch (e: IOException) {
            Log.w(TAG, "close failed", e)
        }
        // The fields are reset even if close threw, so later writes never use the closed stream.
        writer = null
        logFile = null
        logFileSize = 0L
    }

    /**
     * Any level other than the five listed, including ASSERT, maps to F.
     */
    private fun levelName(level: Int): String = when (level) {
        Log.VERBOSE -> "V"
        Log.DEBUG -> "D"
        Log.INFO -> "I"
        Log.WARN -> "W"
        Log.ERROR -> "E"
        else -> "F"
    }
}
