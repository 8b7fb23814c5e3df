/*
 * Holds a new-fans count that is nullable and defaults to 0.
 */
package com.galleza.shayla.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class NewFansNumBean(
    val count : Int? = 0
) : ProguardKeep
