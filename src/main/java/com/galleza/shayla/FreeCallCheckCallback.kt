/*
 * Sets the activity's messageLoadedEvent to true only when the free-call response has data with
 * freeVideoTimes above zero; null data or 0 leaves it untouched.
 */
package com.galleza.shayla

import app.net.result.ApiResult
import com.galleza.shayla.link.model.FreeCallData

class FreeCallCheckCallback(private val activity: IMMessageListNewActivity): (ApiResult<FreeCallData>) -> Unit {
    override fun invoke(it: ApiResult<FreeCallData>) {
        val data = it.getData() ?: return
        if (data.freeVideoTimes() <= 0) return
        activity.messageLoadedEvent.value = true
    }
}
