/*
 * Response saying whether a new-user package was obtained; packageBean is nullable, so readers
 * must handle a missing package.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiNewUserPackageBean(
    @SerializedName("obtained")
    val obtained: Boolean,

    @SerializedName("packageBean")
    val packageBean: PackageBean?
) : ProguardKeep {

    /**
     * The JSON keys newsNum and voiceNum fill freeMsgCount and freeAudioCount; in Kotlin code, the
     * mutable prices default to 0 and 50.
     */
    class PackageBean(
        @SerializedName("newsNum")
        val freeMsgCount: Int,

        @SerializedName("voiceNum")
        val freeAudioCount: Int,

        @SerializedName("msg_price")
        var msgPrice: Int? = 0,

        @SerializedName("video_price")
        var videoPrice: Int? = 50
    ) : ProguardKeep
}
