/*
 * Gives Java a static entry to the package-level isRtl() check.
 */
package app.device.util.layout.direction

object RtlUtils {

    @JvmStatic
    fun isRtl(): Boolean = app.device.isRtl()
}
