/*
 * Receiver form that passes this string on to detectFaceByGoogle unchanged.
 */
package com.galleza.shayla.util

fun String.detectFaceByGoogle(which: Int, resize: Boolean = true): Boolean = detectFaceByGoogle(this, which, resize)
