/*
 * Holds fixed message command values, each wrapped as a UInt16 for the connection layer.
 */
package app.event

import com.inke.conn.core.uint.UInt16

object MessageCmd {
    @JvmField
    val DEFAULT: UInt16 = UInt16.of(0x0001)

    @JvmField
    val COMMON: UInt16 = UInt16.of(0x0002)

    @JvmField
    val JSON: UInt16 = UInt16.of(0x0003)

    @JvmField
    val 进入房间: UInt16 = UInt16.of(0x0004)

    @JvmField
    val 离开房间: UInt16 = UInt16.of(0x0005)
}
