package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel

/**
 * The own voice cards (api/voice_card/list).
 */
class VoiceCardList(
    @SerializedName("list")
    val list: MutableList<VoiceCardBean>? = null
) : BaseModel(), ProguardKeep
