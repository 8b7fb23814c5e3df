/*
 * Maps the server's online and audio appointment states, and the seconds left on each, to Kotlin
 * names; online appointments appear here as message dates.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserAppointState(
    @SerializedName("online_appointment_state")
    val messageDateState: Int,
    @SerializedName("audio_appointment_state")
    val audioDateState: Int,
    @SerializedName("online_appointment_left_seconds")
    val messageDateLeftSeconds: Int,
    @SerializedName("audio_appointment_left_seconds")
    val audioDateLeftSeconds: Int
) : ProguardKeep {

    /**
     * A type counts as available only when its state is exactly 0, and the left-seconds fields
     * play no part in this check.
     */
    fun audioDateAvailable(): Boolean = audioDateState == 0

    fun messageDateAvailable(): Boolean = messageDateState == 0
}
