/*
 * Argument to reportEvent holding the event name, the source, and a payload that defaults to an
 * empty BaseData.
 */
package com.galleza.shayla.networkretrofit

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ReportEventParam(
    val event: String,
    val source: String,
    val data: BaseData = BaseData()
) : ProguardKeep
