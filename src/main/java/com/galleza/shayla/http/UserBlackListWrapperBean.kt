/*
 * Wraps the black list entries in a non-nullable list held in a field named user.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserBlackListWrapperBean(
    val user: List<UserBlackListBean>
) : ProguardKeep
