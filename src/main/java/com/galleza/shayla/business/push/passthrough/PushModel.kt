/*
 * A passthrough push payload with the same leading fields as NotifyPushModel, plus an optional
 * alert, a sender and a uid. alert stays null when the push carries none, and PushAlert's title,
 * body and image default to empty strings.
 */
package com.galleza.shayla.business.push.passthrough

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class PushModel(
    @SerializedName("taskid")
    val taskid: String? = null,
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("link")
    val link: String? = null,
    @SerializedName("timestamp")
    val timestamp: Long = 0L,
    @SerializedName("busi_type")
    val busi_type: Int = 0,
    @SerializedName("alert")
    val alert: PushAlert? = null,
    @SerializedName("sender")
    val sender: Int = 0,
    @SerializedName("uid")
    val uid: Int = 0
) : ProguardKeep {

    data class PushAlert(
        @SerializedName("title")
        val title: String = "",
        @SerializedName("body")
        val body: String = "",
        @SerializedName("image")
        val image: String = ""
    ) : ProguardKeep
}
