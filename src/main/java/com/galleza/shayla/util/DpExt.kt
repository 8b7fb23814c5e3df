/*
 * Property form of dpToPx, so 16.dp reads as a pixel count.
 */
package com.galleza.shayla.util

val Int.dp: Int
    get() = dpToPx()
