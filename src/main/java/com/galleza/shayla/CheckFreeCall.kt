/*
 * Suspending extension that returns FreeCallApi's getFreeCallInfo result.
 */
package com.galleza.shayla

import app.calling.FreeCallApi

internal suspend fun FreeCallApi.checkFreeCall() = getFreeCallInfo()
