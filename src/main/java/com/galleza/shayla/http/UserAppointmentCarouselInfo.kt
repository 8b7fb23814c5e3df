/*
 * Holds the list of carousel strings that Gson reads from the carousel_info key; the list is
 * non-nullable.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserAppointmentCarouselInfo(
    @SerializedName("carousel_info")
    val carouselInfo: List<String>
) : ProguardKeep
