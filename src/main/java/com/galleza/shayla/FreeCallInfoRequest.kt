/*
 * Suspending shorthand that calls getFreeCallInfo on a FreeCallApi receiver.
 */
package com.galleza.shayla

import app.calling.FreeCallApi

suspend fun FreeCallApi.requestFreeCallInfo() = getFreeCallInfo()
