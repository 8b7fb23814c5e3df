/*
 * Gift kinds with their integer codes.
 */
package com.galleza.shayla.bean

enum class GiftType(val value: Int) {
    NORMAL(0),
    COMBO(1)
}
