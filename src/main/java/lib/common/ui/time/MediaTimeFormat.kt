/*
 * Shared formatter rendering a Date through TimeFormatter; default is its only instance.
 */
package lib.common.ui.time

import app.media.TimeFormatter
import java.util.Date

class MediaTimeFormat private constructor() {

    fun format(date: Date): String = TimeFormatter.format(date)

    companion object {
        @JvmStatic
        val default = MediaTimeFormat()
    }
}
