/*
 * Pairs a single relation entry with the BaseModel response that carries a page of them.
 * VoiceCardRelationList.data holds the list and a total, which are empty or zero when absent.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel

/**
 * One user who liked a voice card (api/card/relation/list).
 */
data class VoiceCardRelationBean(
    @SerializedName("uid")
    val uid: Int = 0,
    @SerializedName("nick")
    val nick: String = "",
    @SerializedName("portrait")
    val portrait: String = "",
    @SerializedName("gender")
    val gender: Int = 0
) : ProguardKeep

/**
 * data defaults to an empty Data, so readers reach list and total without a null check when the
 * key is missing.
 */
class VoiceCardRelationList(
    @SerializedName("data")
    val data: Data = Data()
) : BaseModel(), ProguardKeep {

    data class Data(
        @SerializedName("list")
        val list: List<VoiceCardRelationBean> = emptyList(),
        @SerializedName("total")
        val total: Int = 0
    ) : ProguardKeep
}
