package com.galleza.shayla.link.track

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * One evaluation tag of a video date track; type "0" is a preset tag, "1" one the user wrote.
 */
data class Comment(val tag: String, val type: String) : ProguardKeep
