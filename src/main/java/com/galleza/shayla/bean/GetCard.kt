/*
 * Response model wrapping an optional CardBean under "data".
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel

class GetCard(
    @SerializedName("data")
    val data: CardBean? = null
) : BaseModel(), ProguardKeep
