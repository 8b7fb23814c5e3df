/*
 * Gson request for sending content to one peer, with defaults computed when the object is built.
 */
package com.galleza.shayla.http

import com.galleza.shayla.bean.IMMessageContent
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.tencent.mmkv.MMKV
import app.login.UserManager

/**
 * seq_id defaults to creation time in milliseconds; is_translate is 1 unless the MMKV key
 * "translation" plus the current uid stores false, and an unset key counts as true.
 */
data class ApiV2MessageSendParam(
    val type: Int,
    @SerializedName("peer_id") val peer_id: Int,
    val content: IMMessageContent,
    @SerializedName("seq_id") val seqId: Long = System.currentTimeMillis(),
    @SerializedName("is_translate") val isTranslate: Int =
        if (
            MMKV.defaultMMKV().decodeBool("translation" + UserManager.ins().uid, true)
        ) {
            1
        } else {
            0
        }
) : ProguardKeep
