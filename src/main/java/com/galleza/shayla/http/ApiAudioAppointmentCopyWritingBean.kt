/*
 * Gson maps the JSON text_list array into the tips property as a list of strings.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiAudioAppointmentCopyWritingBean(
    @SerializedName("text_list")
    val tips: List<String>,
) : ProguardKeep
