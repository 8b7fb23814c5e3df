/*
 * Pairs a user id, read from JSON key "uid", with an integer flag.
 */
package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class LinkUserState(
    @SerializedName("uid")
    val id: Int,
    val flag: Int,
) : ProguardKeep
