/*
 * Holds a list of strings and a default value, either of which may be null.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserPropertyBean(val list: List<String>?, val default: Int?) : ProguardKeep
