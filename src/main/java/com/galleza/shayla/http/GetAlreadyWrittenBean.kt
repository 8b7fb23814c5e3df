/*
 * Gson model holding the is_written Boolean and the invitation_code string, exposed as inviteCode.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class GetAlreadyWrittenBean(
    @SerializedName("is_written")
    val isWritten: Boolean,
    @SerializedName("invitation_code")
    val inviteCode: String
): ProguardKeep
