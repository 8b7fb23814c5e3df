/*
 * The gif and webp variants of one emotion image, with the w and h sizes.
 */
package com.galleza.shayla.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class IMGifData(
    var gif: String = "",
    var webp: String = "",
    var w: Int = 0,
    var h: Int = 0
) : ProguardKeep
