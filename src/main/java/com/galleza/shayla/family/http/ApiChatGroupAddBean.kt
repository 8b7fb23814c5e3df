/*
 * Holds the single integer liveid read from a chat group response.
 */
package com.galleza.shayla.family.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupAddBean(
        val liveid: Int
) : ProguardKeep
