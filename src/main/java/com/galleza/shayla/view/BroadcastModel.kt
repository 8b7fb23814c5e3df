/*
 * Holds one gift broadcast as Gson reads it from a pushed "content" object. Each SerializedName
 * maps a snake_case JSON key to a property.
 */
package com.galleza.shayla.view

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class BroadcastModel(
    @SerializedName("sender_uid")
    val senderUid: Int,
    @SerializedName("sender_nick")
    val sender: String,
    @SerializedName("receiver_uid")
    val receiverUid: Int,
    @SerializedName("receiver_nick")
    val receiver: String,
    @SerializedName("gift_type")
    val type: Int,
    @SerializedName("gift_name")
    val gift: String,
    @SerializedName("gift_num")
    val number: Int
) : ProguardKeep
