/*
 * Value holder for level, currentLevelMax and total, each 0 by default.
 */
package com.galleza.shayla.family.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class FamilyLevelBean(
    val level: Int = 0,
    val currentLevelMax: Int = 0,
    val total: Int = 0
) : ProguardKeep
