/*
 * Another name for dpToPx on an Int, giving whole pixels.
 */
package com.galleza.shayla.util

fun Int.dp2px(): Int = dpToPx()
