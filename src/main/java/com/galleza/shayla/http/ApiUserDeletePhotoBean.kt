/*
 * Gson-mapped payload holding a single integer position field, pos.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserDeletePhotoBean(
        val pos: Int
) : ProguardKeep
