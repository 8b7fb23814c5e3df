/*
 * Identifies the device ROM by reading system properties through the getprop shell command, and
 * caches the result for all later checks.
 */
package app.device.rom

import android.annotation.SuppressLint
import android.os.Build
import app.common.io.CloseUtils
import app.log.Logger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

object RomHelper {

    private var romName: String? = null
    private var lastProp: String? = null

    @SuppressLint("DefaultLocale")
    fun matchesRom(rom: String): Boolean {
        // The name is worked out once per process. The checks run in order, so a device that
        // exposes both a MIUI and an EMUI property is reported as MIUI.
        if (romName != null) return romName == rom
        romName = if (getProp("ro.miui.ui.version.name").isNotBlank()) {
            "MIUI"
        } else if (getProp("ro.build.version.emui").isNotBlank()) {
            "EMUI"
        } else if (getProp("ro.build.version.opporom").isNotBlank()) {
            "OPPO"
        } else if (getProp("ro.vivo.os.version").isNotBlank()) {
            "VIVO"
        } else if (Build.DISPLAY.contains("FLYME", ignoreCase = true)) {
            "FLYME"
        } else if (Build.MANUFACTURER.contains("SAMSUNG", ignoreCase = true)) {
            "SAMSUNG"
        } else {
            // Any other device falls back to its upper-cased manufacturer name, so callers must
            // pass the upper-case form to matchesRom.
            Build.MANUFACTURER.uppercase(Locale.getDefault())
        }
        Logger.d("OSHelper.checkName():$romName")
        return romName == rom
    }

    fun isSamsung() = matchesRom("SAMSUNG")

    fun getProp(name: String): String {
        var input: BufferedReader? = null
        try {
            val process = Runtime.getRuntime().exec("getprop $name")
            input = BufferedReader(InputStreamReader(process.inputStream), 1024)
            // Only the first line of output is kept. When getprop prints nothing, readLine gives
            // null and the method returns "".
            lastProp = input.readLine()
        } catch (ex: IOException) {
            Logger.d(ex.message)
            lastProp = ""
        } finally {
            CloseUtils.closeQuietly(input)
        }
        Logger.d("OSHelper.checkVersion():$lastProp")
        return lastProp ?: ""
    }
}
