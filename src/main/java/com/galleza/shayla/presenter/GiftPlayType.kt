/*
 * Play categories for gifts; the ordinal serves as queue priority.
 */
package com.galleza.shayla.presenter

enum class GiftPlayType {
    NORMAL,
    RED_PACKET
}
