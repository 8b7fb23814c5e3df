/*
 * Request parameter with one integer hide field, which Gson names after the property itself.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiSetUserStatusParam (val hide: Int) : ProguardKeep
