/*
 * Request parameters holding only the liveid value the call acts on.
 */
package com.galleza.shayla.family.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupQuitParams(
    val liveid: Int
): ProguardKeep
