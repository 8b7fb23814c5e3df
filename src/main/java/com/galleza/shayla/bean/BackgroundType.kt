/*
 * Background kinds with their integer codes.
 */
package com.galleza.shayla.bean

enum class BackgroundType(val type: Int) {
    IMAGE(0),
    VIDEO(1)
}
