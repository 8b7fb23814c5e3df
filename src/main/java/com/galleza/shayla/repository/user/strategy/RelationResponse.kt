/*
 * Gson model of the relation answer, holding the relation as a string.
 */
package com.galleza.shayla.repository.user.strategy

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel

class RelationResponse(
    @SerializedName("relation")
    val relation: String = ""
) : BaseModel(), ProguardKeep
