/*
 * Gson-mapped payload holding a list of integer ids in the field id.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserBlackParam(
        val id: List<Int>
) : ProguardKeep
