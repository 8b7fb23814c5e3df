/*
 * Pairs a photo key with its integer position, both under explicit JSON names.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserUpdatePhotoPosBean(@SerializedName("pos") val pos: Int, @SerializedName("key") val key: String) : ProguardKeep
