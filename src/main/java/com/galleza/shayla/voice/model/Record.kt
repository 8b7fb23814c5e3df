/*
 * Holds one recorded clip: its sequence number, file path and duration.
 */
package com.galleza.shayla.voice.model

import com.quavatro.ingkee.base.utils.ProguardKeep

data class Record(
    val seq: Int,
    val path: String,
    val duration: Float
): ProguardKeep
