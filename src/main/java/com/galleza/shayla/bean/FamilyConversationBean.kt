/*
 * Family chat model; JSON liveid maps to id and title to name.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class FamilyConversationBean(
    @SerializedName("liveid") val id: Int = 0,
    @SerializedName("title") val name: String = "",
    @SerializedName("cover") val cover: String = ""
) : ProguardKeep
