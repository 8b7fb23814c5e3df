/*
 * Holds one non-null stat string, which is this object's only field.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserBlackBean(
    val stat: String
) : ProguardKeep {

}
