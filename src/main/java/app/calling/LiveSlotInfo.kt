/*
 * Contract for objects that report a live id string and an integer slot number.
 */
package app.calling

interface LiveSlotInfo {
    fun getLive(): String
    fun getSlot(): Int
}
