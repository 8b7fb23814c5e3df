/*
 * Ordered photo keys; the property photoList is written under the JSON key "key".
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserUpdatePhotoPosList(@SerializedName("key") val photoList: List<String>) : ProguardKeep
