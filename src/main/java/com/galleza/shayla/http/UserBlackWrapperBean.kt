/*
 * Wraps the list of UserBlackBean entries that arrives under the key user.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserBlackWrapperBean(
    val user: List<UserBlackBean>
) : ProguardKeep
