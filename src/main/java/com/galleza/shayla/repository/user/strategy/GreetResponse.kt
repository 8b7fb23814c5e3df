/*
 * Gson model of the greet status answer, whose has_greet value sits inside the data object.
 */
package com.galleza.shayla.repository.user.strategy

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel

class GreetResponse(
    @SerializedName("data")
    val data: GreetState = GreetState()
) : BaseModel(), ProguardKeep {

    class GreetState(
        @SerializedName("has_greet")
        val has_greet: Int = 0
    ) : ProguardKeep
}
