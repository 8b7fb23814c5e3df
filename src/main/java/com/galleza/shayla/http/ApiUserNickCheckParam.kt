/*
 * Request body with one "content" string, the text the nick check sends.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserNickCheckParam(val content: String) : ProguardKeep
