/*
 * The content of an IM tip and its optional highlights list.
 */
package com.galleza.shayla.bean

import com.galleza.shayla.util.HighlightBean
import com.quavatro.ingkee.base.utils.ProguardKeep

data class IMTipsContent(
    var content: String = "",
    var highlights: List<HighlightBean>? = null
) : ProguardKeep
