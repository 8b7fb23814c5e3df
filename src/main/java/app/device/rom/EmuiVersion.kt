/*
 * Parses an EMUI version string into major, sub and phase integers, first dropping everything up
 * to the first underscore. Any part that is missing or not a number stays 0.
 */
package app.device.rom

class EmuiVersion(version: String) {
    var major = 0
        private set
    var sub = 0
        private set
    var phase = 0
        private set

    init {
        parse(version)
    }

    private fun parse(version: String) {
        var ver = version
        // 12.1.0 or emotion_ui_9.0.1
        var idx = ver.indexOf("_")
        if (idx >= 0) {
            try {
                ver = ver.substring(idx + 1)
            } catch (e: Exception) {
                ver = ""
            }
        }
        if (ver.isBlank()) {
            return
        }
        // For "12.1.0" this gives major 12, sub 1 and phase 0; any segments after the third are
        // ignored.
        val arr = ver.split(".")
        if (arr.isEmpty()) {
            return
        }
        try {
            major = arr[0].toInt()
        } catch (_: Exception) {
        }
        try {
            if (arr.size > 1) {
                sub = arr[1].toInt()
            }
        } catch (_: Exception) {
        }
        try {
            if (arr.size > 2) {
                phase = arr[2].toInt()
            }
        } catch (_: Exception) {
        }
    }

    override fun toString(): String {
        return "EmUIVersion(major=$major, sub=$sub, phase=$phase)"
    }
}
