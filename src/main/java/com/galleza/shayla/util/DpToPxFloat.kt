/*
 * Top-level float form that forwards to the Float dpToPxFloat extension.
 */
package com.galleza.shayla.util

fun dpToPxFloat(dp: Float): Float = dp.dpToPxFloat()
