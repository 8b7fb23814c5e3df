/*
 * Wraps a list of strings that Gson maps to the url key.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserAddPhotoList(
        @SerializedName("url") val photoList : List<String>
) : ProguardKeep
