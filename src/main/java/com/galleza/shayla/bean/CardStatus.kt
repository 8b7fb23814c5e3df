/*
 * Card review states with their integer codes.
 */
package com.galleza.shayla.bean

enum class CardStatus(val type: Int) {
    CHECKING(0),
    PASS(1),
    NOPASS(2),
    DELETE(3)
}
