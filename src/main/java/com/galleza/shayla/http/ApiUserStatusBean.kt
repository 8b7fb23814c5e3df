/*
 * Response with one integer "hide" field, kept as a raw Int.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserStatusBean(val hide: Int) : ProguardKeep
