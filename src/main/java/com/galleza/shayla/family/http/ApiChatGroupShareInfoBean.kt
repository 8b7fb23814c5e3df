/*
 * Decoded share information with link, title, text and icon; the text field is named content in
 * Kotlin but is read from the JSON key slogan.
 */
package com.galleza.shayla.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupShareInfoBean(
    @SerializedName("url")
    val url: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("slogan")
    val content: String,
    @SerializedName("icon")
    val icon: String
): ProguardKeep
