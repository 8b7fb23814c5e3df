/*
 * Carries the invite code a user submits, which Gson serializes under the invitation_code key.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class SendInviteCodeParam(
    @SerializedName("invitation_code")
    val inviteCode: String
) : ProguardKeep
