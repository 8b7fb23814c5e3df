package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * The two photos of a verification: the user's portrait and the verification photo.
 */
data class UserVerifyParam(
    @SerializedName("portrait")
    val portrait: String,
    @SerializedName("verify_pic")
    val verifyPic: String
) : ProguardKeep
