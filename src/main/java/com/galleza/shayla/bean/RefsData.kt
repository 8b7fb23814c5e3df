/*
 * A referenced uid and its ranges, which Gson reads as untyped values.
 */
package com.galleza.shayla.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class RefsData(
    val uid: Int = 0,
    val ranges: List<Any> = emptyList()
) : ProguardKeep
