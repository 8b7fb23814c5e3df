/*
 * Holds one sign status entry: an image string, a title and a count.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class SignStatus(
    val img: String,
    val title: String,
    val count: Int
) : ProguardKeep
